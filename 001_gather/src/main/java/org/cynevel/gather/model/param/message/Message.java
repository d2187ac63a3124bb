/*
 * Wire message between server and clients: a routing chain, status text, an Envelopes payload,
 * extra data, a context string, a MessageEnum type, and a gzip flag with body bytes.
 * getExtraEnvelope creates an empty ExtraEnvelope on first read, so readers need no null check;
 * the other fields are plain get/set. gzip, bodyData and envelopes are independent fields: setting
 * one never touches the others, so a sender must keep them consistent itself.
 */
package org.cynevel.gather.model.param.message;

import org.cynevel.gather.model.param.base.BaseMessage;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.enums.MessageEnum;
import org.cynevel.gather.model.param.envelope.Envelopes;
import org.cynevel.gather.model.param.envelope.ExtraEnvelope;

/**
 * 通讯报文: what server and clients write to each other. Netty sends it with Java serialization,
 * so everything it carries must be Serializable.
 */
public class Message extends BaseMessage {
    private static final long serialVersionUID = -3214788372658823713L;
    /**
     * chain, envelopes and messageType start non-null, since callers dereference them at once.
     */
    private Chain chain = new Chain();
    private String status;
    private String statusDesc;
    private Envelopes envelopes = new Envelopes();
    private ExtraEnvelope extraEnvelope;
    private String context;
    /**
     * Defaults to MessageEnum.ALL, so an unset type is not null.
     */
    private MessageEnum messageType = MessageEnum.ALL;
    private boolean gzip;
    // 压缩后的报文体
    private byte[] bodyData;

    public Chain getChain() {
        return chain;
    }

    /**
     * setChain(null) is accepted, and getChain then returns null despite the non-null start;
     * setEnvelopes behaves the same way.
     */
    public void setChain(Chain chain) {
        this.chain = chain;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public Envelopes getEnvelopes() {
        return envelopes;
    }

    public void setEnvelopes(Envelopes envelopes) {
        this.envelopes = envelopes;
    }

    /**
     * Created on first access, as in ApiEnvelope, so this never returns null.
     */
    public ExtraEnvelope getExtraEnvelope() {
        // A fresh ExtraEnvelope has null mode and key; this also replaces a null passed to
        // setExtraEnvelope on the next read.
        if (extraEnvelope == null) {
            extraEnvelope = new ExtraEnvelope();
        }
        return extraEnvelope;
    }

    public void setExtraEnvelope(ExtraEnvelope extraEnvelope) {
        this.extraEnvelope = extraEnvelope;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public MessageEnum getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageEnum messageType) {
        this.messageType = messageType;
    }

    public boolean isGzip() {
        return gzip;
    }

    public void setGzip(boolean gzip) {
        this.gzip = gzip;
    }

    /**
     * Returns and stores the array itself, not a copy, so changing it after setBodyData alters the
     * message.
     */
    public byte[] getBodyData() {
        return bodyData;
    }

    public void setBodyData(byte[] bodyData) {
        this.bodyData = bodyData;
    }
}
