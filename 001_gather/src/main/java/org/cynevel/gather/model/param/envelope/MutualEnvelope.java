/*
 * Extends ComplexEnvelope with five text fields, each with a plain getter and setter and no
 * checks, so any of them is null until set.
 */
package org.cynevel.gather.model.param.envelope;

/**
 * 互联互通请求: what a manager request carries besides its route (function, session, flow type,
 * category and the client it comes from).
 */
public class MutualEnvelope extends ComplexEnvelope {
    private static final long serialVersionUID = 8516379035102472571L;
    // 功能类型
    private String functionType;
    private String sessionId;
    private String type;
    private String category;
    private String clientID;

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Note the casing: getClientID here against getSessionId above, so JavaBeans-based mappers
     * name these properties clientID and sessionId.
     */
    public String getClientID() {
        return clientID;
    }

    public void setClientID(String clientID) {
        this.clientID = clientID;
    }
}
