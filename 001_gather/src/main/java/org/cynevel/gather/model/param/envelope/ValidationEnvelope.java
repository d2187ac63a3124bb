package org.cynevel.gather.model.param.envelope;

import org.cynevel.gather.model.param.base.Chain;

/**
 * 验证请求: sent by a gather client, handed to a validator and routed back. chain is the gather
 * client's chain; chain session and threadID together key the validator's task.
 */
public class ValidationEnvelope extends ComplexEnvelope {
    private static final long serialVersionUID = 1857463021984365572L;
    private Chain chain;
    private String threadID;

    public Chain getChain() {
        return chain;
    }

    public void setChain(Chain chain) {
        this.chain = chain;
    }

    public String getThreadID() {
        return threadID;
    }

    public void setThreadID(String threadID) {
        this.threadID = threadID;
    }
}
