/*
 * Tracks one account's login session. It copies the user name and password out of an
 * AccountEnvelope, keeps the login status code and its readable name, and holds failure counts and
 * timing values that callers update as the session changes. The constructor sets the status, zero
 * failures, and the current time as both last activity and login time; the remaining fields stay
 * null until set.
 */
package org.cynevel.gather.model.param.monitor;

import java.io.Serializable;

import org.cynevel.gather.model.param.envelope.AccountEnvelope;
import org.cynevel.gather.model.param.status.LoginStatus;

public class SessionEntity implements Serializable {

    private static final long serialVersionUID = -9179545906616615082L;

    private String uid;

    private String mtype;

    /**
     * Boxed Long fields. The constructor fills lastTime, loginFail and loginTime, but lengthTime
     * stays null until setLengthTime, so unboxing it earlier throws NullPointerException.
     */
    private Long lastTime;

    private Long loginFail;

    private Long loginTime;

    private Long lengthTime;

    private int loginStatus;

    private String loginDesc;

    private String loginError;

    private AccountEnvelope accountEnvelope;

    private String userName;

    private String password;

    /**
     * The account must be non-null because its getters are called at once. User name and password
     * are copied here and have no setters, so a later setAccountEnvelope leaves them unchanged.
     */
    public SessionEntity(AccountEnvelope account, int status) {
        this.accountEnvelope = account;
        this.userName = account.getUserName();
        this.password = account.getPassword();
        this.loginStatus = status;
        this.loginDesc = LoginStatus.getLoginStatusName(status);
        this.loginFail = 0L;
        this.lastTime = System.currentTimeMillis();
        this.loginTime = System.currentTimeMillis();
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMtype() {
        return mtype;
    }

    public void setMtype(String mtype) {
        this.mtype = mtype;
    }

    public AccountEnvelope getAccountEnvelope() {
        return accountEnvelope;
    }

    public void setAccountEnvelope(AccountEnvelope accountEnvelope) {
        this.accountEnvelope = accountEnvelope;
    }

    public Long getLastTime() {
        return lastTime;
    }

    public void setLastTime(Long lastTime) {
        this.lastTime = lastTime;
    }

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public Long getLoginFail() {
        return loginFail;
    }

    public void setLoginFail(Long loginFail) {
        this.loginFail = loginFail;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Derives the name from the current loginStatus on each call instead of returning the
     * loginDesc field. It therefore follows setLoginStatus and ignores setLoginDesc.
     */
    public String getLoginDesc() {
        return LoginStatus.getLoginStatusName(this.loginStatus);
    }

    public void setLoginDesc(String loginDesc) {
        this.loginDesc = loginDesc;
    }

    public String getLoginError() {
        return loginError;
    }

    public void setLoginError(String loginError) {
        this.loginError = loginError;
    }

    public Long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Long loginTime) {
        this.loginTime = loginTime;
    }

    public Long getLengthTime() {
        return lengthTime;
    }

    public void setLengthTime(Long lengthTime) {
        this.lengthTime = lengthTime;
    }
}
