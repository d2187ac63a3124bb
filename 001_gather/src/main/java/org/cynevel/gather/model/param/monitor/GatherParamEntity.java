/*
 * Bundles the tunable gathering parameters. Each field is preset by an initializer, so a new
 * instance carries working defaults before any setter runs. Plain getters and setters are its only
 * behaviour, and no value is checked, so zero or negative numbers pass through unchanged.
 */
package org.cynevel.gather.model.param.monitor;

import java.io.Serializable;
import java.util.List;

public class GatherParamEntity implements Serializable {

    private static final long serialVersionUID = 767699667676543330L;

    /**
     * Per the existing comments, these defaults are 30 seconds for cutTime and 10 seconds for
     * nextTime.
     */
    private long cutTime = 30; //休眠秒

    private long nextTime = 10; //休眠秒

    private long serverTime = 10; //服务端时间

    /**
     * requestSize (2) and timeOutSize (5) are counts of attempts, not durations, even though they
     * sit among the time values.
     */
    private int requestSize = 2; //请求申请次数

    /**
     * Kept as a String, unlike the numeric intervals beside it, so a reader has to parse it before
     * use; the default is "10".
     */
    private String userSleep = "10";

    private long  serverBusy = 5;  //登录间隔时间

    private long maintitnAlert = 5; //维护预警时间

    private int timeOutSize = 5; //允许连续请求服务端次数

    /**
     * Unlike every other field, this list has no default and stays null until setIps is called.
     */
    private List<String> ips;

    private int loginHistroy = 20;

    private int maintain = 1;

    public long getCutTime() {
        return cutTime;
    }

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

    public int getTimeOutSize() {
        return timeOutSize;
    }

    public void setTimeOutSize(int timeOutSize) {
        this.timeOutSize = timeOutSize;
    }

    public List<String> getIps() {
        return ips;
    }

    public void setIps(List<String> ips) {
        this.ips = ips;
    }

    public int getLoginHistroy() {
        return loginHistroy;
    }

    public void setLoginHistroy(int loginHistroy) {
        this.loginHistroy = loginHistroy;
    }

    public int getMaintain() {
        return maintain;
    }

    public void setMaintain(int maintain) {
        this.maintain = maintain;
    }
}
