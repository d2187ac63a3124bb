/*
 * Tracks a client of one chain type through a counter, the time of its last jump and an interval,
 * and derives a status text from how long ago that jump happened. The constructor stamps
 * lastJumpTime with the current wall-clock milliseconds. getStatusDesc returns null until
 * setStatus has run.
 */
package org.cynevel.gather.model.param.chain;

import java.io.Serializable;

import org.cynevel.gather.model.contant.ChainStatusEnum;
import org.cynevel.gather.model.contant.ChainTypeEnum;

public class ClientEnvelope implements Serializable {
    private static final long serialVersionUID = 8746835004920374436L;
    private ChainTypeEnum chainTypeEnum;
    private long num;
    private long lastJumpTime;
    private long intervalTime;
    private String statusDesc;

    public ClientEnvelope(ChainTypeEnum chainTypeEnum) {
        this.chainTypeEnum = chainTypeEnum;
        this.lastJumpTime = System.currentTimeMillis();
    }

    public ChainTypeEnum getChainTypeEnum() {
        return chainTypeEnum;
    }

    public void setChainTypeEnum(ChainTypeEnum chainTypeEnum) {
        this.chainTypeEnum = chainTypeEnum;
    }

    public long getNum() {
        return num;
    }

    public void setNum(long num) {
        this.num = num;
    }

    public long getLastJumpTime() {
        return lastJumpTime;
    }

    public void setLastJumpTime(long lastJumpTime) {
        this.lastJumpTime = lastJumpTime;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    public void setStatus(int size) {
        // Converts the time since lastJumpTime to seconds, so 4500 ms becomes 4.5.
        float delayTime = (float) ((System.currentTimeMillis() - getLastJumpTime()) / 1000.0);
        // The thresholds grow with size. For size 4 they are 3.5 s and 5.0 s, so 2 s gives GOOD, 4
        // s gives COMMONLY and 6 s gives DELAY. Because size/2F keeps the half, size 3 gives
        // thresholds of 3.0 s and 4.5 s.
        if (delayTime < size / 2F + 1.5) {
            this.statusDesc = ChainStatusEnum.getChainStatusEnum(ChainStatusEnum.GOOD.getCode());
        } else if (delayTime >= size / 2F + 1.5 && delayTime < size / 2F + 3F) {
            this.statusDesc = ChainStatusEnum.getChainStatusEnum(ChainStatusEnum.COMMONLY.getCode());
        } else {
            this.statusDesc = ChainStatusEnum.getChainStatusEnum(ChainStatusEnum.DELAY.getCode());
        }
    }
}
