/*
 * Holds the dispatch switch state: two lock flags and a DispatchSwitchEnum mode.
 */
package org.cynevel.gather.model.param.monitor;

import java.io.Serializable;

import org.cynevel.gather.model.param.enums.DispatchSwitchEnum;

public class DispatchSwitchEntity implements Serializable {

    private static final long serialVersionUID = 5965059907933603561L;

    /**
     * Both locks start true, so a newly built entity stays locked until a setter clears them.
     */
    private boolean manualLock = true;

    private boolean dispatchLock = true;

    private DispatchSwitchEnum dispatchSwitch;

    public DispatchSwitchEntity() {
        // Gives the mode a non-null default of TYPE_SWITCH_NO, though setDispatchSwitch can still
        // store null.
        this.dispatchSwitch = DispatchSwitchEnum.TYPE_SWITCH_NO;
    }

    public boolean isManualLock() {
        return manualLock;
    }

    public void setManualLock(boolean manualLock) {
        this.manualLock = manualLock;
    }

    public boolean isDispatchLock() {
        return dispatchLock;
    }

    public void setDispatchLock(boolean dispatchLock) {
        this.dispatchLock = dispatchLock;
    }

    public DispatchSwitchEnum getDispatchSwitch() {
        return dispatchSwitch;
    }

    public void setDispatchSwitch(DispatchSwitchEnum dispatchSwitch) {
        this.dispatchSwitch = dispatchSwitch;
    }
}
