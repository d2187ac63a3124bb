/*
 * Records one login request from a client: who asked, how many logins were applied for, how many
 * succeeded or remain available, the timestamps around the attempt, and text summaries. The only
 * constructor takes the client address and the applied count and stamps the request time. Every
 * other field stays at zero or null until its setter runs.
 */
package org.cynevel.gather.model.param.monitor;

import java.io.Serializable;

public class LoginHistoryEntity implements Serializable {

    private static final long serialVersionUID = 5786791518974273545L;

    /**
     * Epoch milliseconds from System.currentTimeMillis(), taken at construction; setRequestTime
     * can overwrite it.
     */
    private long requestTime;

    private String clientIP;

    private long serverTime;

    /**
     * applySize is the number requested. successSize and availableSize start at 0, so a record
     * read before they are set shows zero rather than an unknown count.
     */
    private int applySize;

    private int successSize;

    private String userStrs;

    private int availableSize;

    private long loginTime;

    private long loginEndTime;

    private String loginDesc;

    private String loginSuccessDesc;

    /**
     * As this is the only constructor, every instance is created with a client address, an applied
     * count and a request time already filled in.
     */
    public LoginHistoryEntity(String clientIP,int applySize) {
        this.clientIP = clientIP;
        this.applySize = applySize;
        this.requestTime = System.currentTimeMillis();
    }

    public long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    public String getClientIP() {
        return clientIP;
    }

    public void setClientIP(String clientIP) {
        this.clientIP = clientIP;
    }

    public long getServerTime() {
        return serverTime;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public int getApplySize() {
        return applySize;
    }

    public void setApplySize(int applySize) {
        this.applySize = applySize;
    }

    public int getSuccessSize() {
        return successSize;
    }

    public void setSuccessSize(int successSize) {
        this.successSize = successSize;
    }

    public int getAvailableSize() {
        return availableSize;
    }

    public void setAvailableSize(int availableSize) {
        this.availableSize = availableSize;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    public long getLoginEndTime() {
        return loginEndTime;
    }

    public void setLoginEndTime(long loginEndTime) {
        this.loginEndTime = loginEndTime;
    }

    public String getUserStrs() {
        return userStrs;
    }

    public void setUserStrs(String userStrs) {
        this.userStrs = userStrs;
    }

    public String getLoginDesc() {
        return loginDesc;
    }

    public void setLoginDesc(String loginDesc) {
        this.loginDesc = loginDesc;
    }


    public String getLoginSuccessDesc() {
        return loginSuccessDesc;
    }

    public void setLoginSuccessDesc(String loginSuccessDesc) {
        this.loginSuccessDesc = loginSuccessDesc;
    }
}
