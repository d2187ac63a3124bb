/*
 * Envelope describing one connection chain and the chains registered per client type. Each count
 * getter recomputes from the chains map on every call and caches the result in a matching int
 * field.
 */
package org.cynevel.gather.model.param.envelope;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.cynevel.gather.model.param.base.Chain;

public class ChannelEnvelope extends  Envelope{
    private static final long serialVersionUID = -1386818269238378407L;
    private Chain chain;
    // key 为客户端类型，如C_API、C_GATHER
    private Map<String, Set<Chain>> chains = new ConcurrentHashMap<>();
    private Map<String, Object> data = new HashMap<>();
    // 实际节点(Node JSON)
    private String realNode;
    private int apiNum;
    private int validationNum;
    private int gatherNum;
    private int controlNum;
    private int serverNum;
    private int gameNum;
    private int centralNum;
    public Chain getChain() {
        return chain;
    }

    public void setChain(Chain chain) {
        this.chain = chain;
    }

    public Map<String, Set<Chain>> getChains() {
        return chains;
    }

    /**
     * For example, with three chains under "C_API" this returns 3 and leaves apiNum at 3 until the
     * next call.
     */
    public int getApiNum() {
        apiNum =getNum("C_API");
        return apiNum;
    }

    public int getValidationNum() {
        validationNum =getNum("C_VALIDATION");
        return validationNum;
    }

    public int getGatherNum() {
        gatherNum =getNum("C_GATHER");
        return gatherNum;
    }

    /**
     * Reads the C_SCHEDULE entry and stores it into controlNum.
     */
    public int getScheduleNum() {
        controlNum =getNum("C_SCHEDULE");
        return controlNum;
    }

    public int getServerNum() {
        serverNum =getNum("C_SERVER");
        return serverNum;
    }
    public int getGameNum() {
        gameNum =getNum("C_GAME");
        return gameNum;
    }

    public int getCentralNum() {
        centralNum =getNum("C_CENTRAL");
        return centralNum;
    }

    /**
     * Returns 0 both when the key has no set and when its set is empty.
     */
    private int getNum(String clientType) {
        Set<Chain> set = chains.get(clientType);
        if (set != null) {
            return set.size();
        }
        return 0;
    }
    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public String getRealNode() {
        return realNode;
    }

    public void setRealNode(String realNode) {
        this.realNode = realNode;
    }
}
