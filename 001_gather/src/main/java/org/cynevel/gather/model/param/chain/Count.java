/*
 * Per-chain counter with four connection flags (open, active, writable, registered) and a tally of
 * the envelopes passed to add. Each add call bumps this instance's num and one of three static
 * totals, chosen by envelope type. All of this runs under one static lock shared by every Count.
 * As a result, getResultNum, getCallbackNum and getOtherNum report totals across all instances,
 * not per chain.
 */
package org.cynevel.gather.model.param.chain;

import java.io.Serializable;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cynevel.gather.model.contant.ChainTypeEnum;
import org.cynevel.gather.model.param.enums.EnvelopeTypeEnum;

public class Count implements Serializable {
    private static final long serialVersionUID = 483197515990597735L;
    private String node;
    private String chainNo;
    private ChainTypeEnum chainTypeEnum;
    private boolean isOpen;
    private boolean isActive;
    private boolean isWritable;
    private boolean isRegistered;
    private long num;
    /**
     * Static, so this total is shared by every Count and changed only inside add.
     */
    private static long resultNum;
    private static long callbackNum;
    private static long otherNum;
    /**
     * Static, so add calls on all instances wait on this one lock, which keeps the shared totals
     * consistent.
     */
    private static final Lock lock = new ReentrantLock();

    public Count(String node, String chainNo, ChainTypeEnum chainTypeEnum) {
        this.node = node;
        this.chainNo = chainNo;
        this.chainTypeEnum = chainTypeEnum;
    }

    public String getNode() {
        return node;
    }

    public String getChainNo() {
        return chainNo;
    }

    public long getNum() {
        return num;
    }

    public long getResultNum() {
        return resultNum;
    }

    public long getOtherNum() {
        return otherNum;
    }

    public long getCallbackNum() {
        return callbackNum;
    }

    public ChainTypeEnum getChainTypeEnum() {
        return chainTypeEnum;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isActive() {
        return isActive;
    }

    public void setActive(boolean active) {
        isActive = active;
    }

    public boolean isWritable() {
        return isWritable;
    }

    public void setWritable(boolean writable) {
        isWritable = writable;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setRegistered(boolean registered) {
        isRegistered = registered;
    }

    public void add(EnvelopeTypeEnum envelopeEnum) {
        lock.lock();
        try {
            num++;
            // RESULT and CALLBACK have their own totals, and every other type lands in otherNum. A
            // null argument makes the switch throw NullPointerException after num has already been
            // incremented, though the finally block still releases the lock.
            switch (envelopeEnum) {
                case RESULT:
                    resultNum++;
                    break;
                case CALLBACK:
                    callbackNum++;
                    break;
                default:
                    otherNum++;
            }
        } finally {
            lock.unlock();
        }
    }
}
