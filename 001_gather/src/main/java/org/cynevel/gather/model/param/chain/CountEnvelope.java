/*
 * Carries one counting event: the node, chain number and chain size, the envelope type being
 * counted, the Chain it came through, and a writable flag. The Chain is held by reference, so
 * later changes to that object show through here. isWritable starts false and, along with chainNo,
 * is the only field that can change after construction.
 */
package org.cynevel.gather.model.param.chain;

import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.enums.EnvelopeTypeEnum;

public class CountEnvelope {
    private String node;
    private String chainNo;
    private int chainSize;
    private boolean isWritable;
    private EnvelopeTypeEnum envelopeEnum;
    private Chain chain;

    public CountEnvelope(String node, String chainNo, int chainSize, EnvelopeTypeEnum envelopeEnum, Chain chain) {
        this.node = node;
        this.chainNo = chainNo;
        this.chainSize = chainSize;
        this.envelopeEnum = envelopeEnum;
        this.chain = chain;
    }

    public String getNode() {
        return node;
    }

    public int getChainSize() {
        return chainSize;
    }

    public boolean isWritable() {
        return isWritable;
    }

    public void setWritable(boolean writable) {
        isWritable = writable;
    }

    public EnvelopeTypeEnum getEnvelopeEnum() {
        return envelopeEnum;
    }

    public String getChainNo() {
        return chainNo;
    }

    public void setChainNo(String chainNo) {
        this.chainNo = chainNo;
    }

    public Chain getChain() {
        return chain;
    }
}
