/*
 * Envelope of chain-pool settings tied to a parent session: whether flow is controlled
 * automatically, the initial, minimum and maximum chain counts, and an initial command count. It
 * is a plain bag of fields with setters. Nothing here compares min, init and max, so the values
 * arrive exactly as set, in whatever order.
 */
package org.cynevel.gather.model.param.chain;

import org.cynevel.gather.model.param.envelope.Envelope;

public class ChainConfigEnvelope extends Envelope {
    private String parentSessionId;
    private boolean flowAutoControl;
    private int initChainNum;
    private int minChainNum;
    private int maxChainNum;
    /**
     * Like the other counts, this defaults to 0 until set; flowAutoControl defaults to false and
     * parentSessionId to null.
     */
    private int initCommandNum;

    public String getParentSessionId() {
        return parentSessionId;
    }

    public void setParentSessionId(String parentSessionId) {
        this.parentSessionId = parentSessionId;
    }

    public boolean isFlowAutoControl() {
        return flowAutoControl;
    }

    public void setFlowAutoControl(boolean flowAutoControl) {
        this.flowAutoControl = flowAutoControl;
    }

    public int getInitChainNum() {
        return initChainNum;
    }

    public void setInitChainNum(int initChainNum) {
        this.initChainNum = initChainNum;
    }

    public int getMinChainNum() {
        return minChainNum;
    }

    public void setMinChainNum(int minChainNum) {
        this.minChainNum = minChainNum;
    }

    public int getMaxChainNum() {
        return maxChainNum;
    }

    public void setMaxChainNum(int maxChainNum) {
        this.maxChainNum = maxChainNum;
    }

    public int getInitCommandNum() {
        return initCommandNum;
    }

    public void setInitCommandNum(int initCommandNum) {
        this.initCommandNum = initCommandNum;
    }
}
