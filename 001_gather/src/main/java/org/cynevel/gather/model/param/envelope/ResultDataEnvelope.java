/*
 * Result data waiting to be sent: session id, function code, a data map and its MessageEnum type,
 * plus its creation time. There are no setters, so all four values are fixed by the constructor.
 */
package org.cynevel.gather.model.param.envelope;

import java.util.Date;
import java.util.Map;

import org.cynevel.gather.model.param.enums.MessageEnum;

/**
 * 待发送的结果数据. createTime is taken at construction, so queue age can be measured from it.
 */
public class ResultDataEnvelope extends Envelope {
    private static final long serialVersionUID = -4626196557371805457L;
    private String sessionID;
    private String functionCode;
    private Map<String, Object> data;
    private MessageEnum messageType;
    /**
     * Initialised as the object is built, before the constructor body runs; with no setter it
     * keeps that instant.
     */
    private Date createTime = new Date();

    public ResultDataEnvelope(String sessionID, String functionCode, Map<String, Object> data, MessageEnum messageType) {
        this.sessionID = sessionID;
        this.functionCode = functionCode;
        // The map is kept by reference, not copied, so later changes by the caller show through
        // getData.
        this.data = data;
        this.messageType = messageType;
    }

    public String getSessionID() {
        return sessionID;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public MessageEnum getMessageType() {
        return messageType;
    }

    public Date getCreateTime() {
        return createTime;
    }
}
