/*
 * Mutable serializable holder of monitoring parameters, each preset with a default and exposed
 * through plain getters and setters that neither validate nor convert values.
 */
package org.cynevel.gather.model.param.monitor;

import java.io.Serializable;

/**
 * 監控登入要用的資訊參數
 */
public class LoginParamEntity implements Serializable{

    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 767699667676543330L;

    /**
     *  本次掃描的單數
     */
    private long cutTime = 30;

    /**
     *  下一次掃描的間隔秒數
     */
    private long nextTime = 10;

    /**
     * 系統時間
     */
    private long serverTime = 10;

    /**
     * 間隔掃描的請求量
     */
    private int requestSize = 2;



    /**
     * Held as text with default "10", unlike the numeric fields beside it, so callers needing a
     * number must parse it themselves and handle malformed input.
     */
    private String userSleep = "10";
    /**
     *  判斷服務有異狀的間隔時間
     */
    private long serverBusy = 5;

    /**
     *  判斷需要異常告警的服務
     */
    private long maintitnAlert = 5;

    public long getCutTime() {
        return cutTime;
    }

    /**
     * Setters store any value as given, so zero or negative values are accepted and must be
     * checked by callers.
     */
    public void setCutTime(long cutTime) {
        this.cutTime = cutTime;
    }

    public long getNextTime() {
        return nextTime;
    }

    public void setNextTime(long nextTime) {
        this.nextTime = nextTime;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getRequestSize() {
        return requestSize;
    }

    public void setRequestSize(int requestSize) {
        this.requestSize = requestSize;
    }

    public String getUserSleep() {
        return userSleep;
    }

    public void setUserSleep(String userSleep) {
        this.userSleep = userSleep;
    }

    public long getServerBusy() {
        return serverBusy;
    }

    public void setServerBusy(long serverBusy) {
        this.serverBusy = serverBusy;
    }

    public long getMaintitnAlert() {
        return maintitnAlert;
    }

    public void setMaintitnAlert(long maintitnAlert) {
        this.maintitnAlert = maintitnAlert;
    }
}
