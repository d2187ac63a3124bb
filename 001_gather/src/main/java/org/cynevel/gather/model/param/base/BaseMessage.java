/*
 * Message header that adds a session ID and two integer operation codes to the inherited node
 * field. The session ID starts as an empty string, and both operation codes start at 0 until they
 * are set.
 */
package org.cynevel.gather.model.param.base;

public class BaseMessage extends Base {
    private static final long serialVersionUID = 7863337392810833422L;
    private String sessionID = "";
    private int operation;
    private int subOperation;

    public String getSessionID() {
        return sessionID;
    }
    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public int getOperation() {
        return operation;
    }
    public void setOperation(int operation) {
        this.operation = operation;
    }

    public int getSubOperation() {
        return subOperation;
    }
    public void setSubOperation(int subOperation) {
        this.subOperation = subOperation;
    }
}
