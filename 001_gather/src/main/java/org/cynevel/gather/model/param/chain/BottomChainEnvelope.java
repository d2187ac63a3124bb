/*
 * Envelope carrying one chain's number, its node, the total chain count and the parent session ID
 * it belongs to. All four values come from the constructor. chainNo has no setter, so it stays
 * fixed, while the other three can be replaced later.
 */
package org.cynevel.gather.model.param.chain;

import org.cynevel.gather.model.contant.ChainTypeEnum;
import org.cynevel.gather.model.param.envelope.Envelope;

public class BottomChainEnvelope extends Envelope {
    private String chainNo;
    private String node;
    private int totalChainSize;
    private String parentSessionID;
    /**
     * The constructor does not set this, so it stays null until setChainTypeEnum is called.
     */
    private ChainTypeEnum chainTypeEnum;

    /**
     * No argument is checked, so null strings and any int, including a negative size, are stored
     * exactly as passed.
     */
    public BottomChainEnvelope(String chainNo, String node, int totalChainSize, String parentSessionID) {
        this.chainNo = chainNo;
        this.node = node;
        this.totalChainSize = totalChainSize;
        this.parentSessionID = parentSessionID;
    }

    public String getChainNo() {
        return chainNo;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public int getTotalChainSize() {
        return totalChainSize;
    }

    public void setTotalChainSize(int totalChainSize) {
        this.totalChainSize = totalChainSize;
    }

    public String getParentSessionID() {
        return parentSessionID;
    }

    public void setParentSessionID(String parentSessionID) {
        this.parentSessionID = parentSessionID;
    }

    public ChainTypeEnum getChainTypeEnum() {
        return chainTypeEnum;
    }

    public void setChainTypeEnum(ChainTypeEnum chainTypeEnum) {
        this.chainTypeEnum = chainTypeEnum;
    }
}
