/*
 * Carries the parameters of a gather request on top of ComplexEnvelope: a user count, login
 * settings, a code and message pair, exchanged accounts and an open map of extra data. Every
 * accessor is a plain get or set with no checks or copying. Callers therefore share the same list
 * and map instances held by the request.
 */
package org.cynevel.gather.model.param.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cynevel.gather.model.param.enums.LoginUserEnum;
import org.cynevel.gather.model.param.envelope.AccountEnvelope;
import org.cynevel.gather.model.param.envelope.ComplexEnvelope;

public class GatherRequest extends ComplexEnvelope {
    /**
     * This is a primitive int, so it reads 0 when never set rather than null.
     */
    private int    userSize;//请求用户数
    private String functionType;//功能类型, 如: 手动刷新等
    private String sessionID;
    private String userSleep;
    /**
     * This has no default, so it stays null until setLoginEnum runs.
     */
    private LoginUserEnum loginEnum;
    private String category;
    private String code;
    //通用参数
    private String message;
    /**
     * 与Manager相互交换的账户
     */
    private List<AccountEnvelope> accountEnvelopes;

    /**
     * Starts as an empty HashMap so getData can be written to at once. setData replaces the
     * instance and may leave it null.
     */
    private Map<String,Object> data = new HashMap<String,Object>();


    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public int getUserSize() {
        return userSize;
    }

    public void setUserSize(int userSize) {
        this.userSize = userSize;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public LoginUserEnum getLoginEnum() {
        return loginEnum;
    }

    public void setLoginEnum(LoginUserEnum loginEnum) {
        this.loginEnum = loginEnum;
    }

    /**
     * Returns the stored list itself, or null if it was never set. Changes the caller makes to the
     * list show up in this request.
     */
    public List<AccountEnvelope> getAccountEnvelopes() {
        return accountEnvelopes;
    }

    public void setAccountEnvelopes(List<AccountEnvelope> accountEnvelopes) {
        this.accountEnvelopes = accountEnvelopes;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getUserSleep() {
        return userSleep;
    }

    public void setUserSleep(String userSleep) {
        this.userSleep = userSleep;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
