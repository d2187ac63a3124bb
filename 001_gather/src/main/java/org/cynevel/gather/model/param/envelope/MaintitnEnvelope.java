/*
 * Serializable holder of one timeout count and three close flags, outside the Envelope hierarchy.
 * All start at zero or false: isLocalColse is set in the constructor and the others in their
 * declarations, with the same result.
 */
package org.cynevel.gather.model.param.envelope;

import java.io.Serializable;

public class MaintitnEnvelope implements Serializable {
    private static final long serialVersionUID = 111231133667676330L;
    private int timeOutSize = 0;
    private boolean isSysColse = false;
    private boolean isLocalColse;
    private boolean isSizeColse = false;

    public MaintitnEnvelope() {
        isLocalColse = false;
    }

    public int getTimeOutSize() {
        return timeOutSize;
    }

    /**
     * Stored as given; no bound applies, so zero or negative values are kept.
     */
    public void setTimeOutSize(int timeOutSize) {
        this.timeOutSize = timeOutSize;
    }

    public boolean isSysColse() {
        return isSysColse;
    }

    public boolean isLocalColse() {
        return isLocalColse;
    }

    public void setLocalColse(boolean localColse) {
        isLocalColse = localColse;
    }

    public void setSysColse(boolean sysColse) {
        isSysColse = sysColse;
    }
    public boolean isSizeColse() {
        return isSizeColse;
    }

    public void setSizeColse(boolean sizeColse) {
        isSizeColse = sizeColse;
    }
}
