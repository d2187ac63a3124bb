/*
 * Envelope holding chain-sizing settings for a session: a parent session id, an
 * automatic-allocation flag, and initial, minimum and maximum chain counts. Every field is a plain
 * property with a getter and setter. The counts default to 0, the flag to false and the id to
 * null, and the setters store values as given.
 */
package org.cynevel.gather.model.param.envelope;

public class ChainEnvelope extends Envelope {


    /**
     * 父节点Id
     */
    private String parentSessionId;
    /**
     * 链路自动分配
     */
    private boolean flowAutoControl;
    /**
     * 初始化链路用量
     */
    private int initChainNum;
    /**
     * 最小值链路用量
     */
    private int minChainNum;
    /**
     * 最大值链路用量
     */
    private int maxChainNum;

    public String getParentSessionId() {
        return parentSessionId;
    }

    public void setParentSessionId(String parentSessionId) {
        this.parentSessionId = parentSessionId;
    }

    public boolean isFlowAutoControl() {
        return flowAutoControl;
    }

    public void setFlowAutoControl(boolean flowAutoControl) {
        this.flowAutoControl = flowAutoControl;
    }

    public int getInitChainNum() {
        return initChainNum;
    }

    public void setInitChainNum(int initChainNum) {
        this.initChainNum = initChainNum;
    }

    public int getMinChainNum() {
        return minChainNum;
    }

    public void setMinChainNum(int minChainNum) {
        this.minChainNum = minChainNum;
    }

    public int getMaxChainNum() {
        return maxChainNum;
    }

    public void setMaxChainNum(int maxChainNum) {
        this.maxChainNum = maxChainNum;
    }

}
