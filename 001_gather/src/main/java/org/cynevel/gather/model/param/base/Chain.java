/*
 * Mutable per-connection record holding the node, session, client type, connection flag,
 * timestamp, chain type, group and a free-form data map. The constructors fill different fields:
 * only the (node, clientType) constructor stamps nanoTime, and only the three- and four-argument
 * constructors set group. The connected flag is volatile and written under an instance lock, so
 * readers see the latest value without locking. The other fields are plain fields with no
 * synchronization.
 */
package org.cynevel.gather.model.param.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import org.cynevel.gather.model.contant.ChainTypeEnum;

public class Chain implements Serializable {
    private static final long serialVersionUID = 6039119932500766823L;
    /**
     * Only setConnected takes this lock; no other accessor in the class uses it.
     */
    private final ReentrantLock lock = new ReentrantLock();
    private String node;
    private String sessionID;
    private String clientType;
    private volatile boolean connected = Boolean.FALSE;
    /**
     * Stays null unless the (node, clientType) constructor or setNanoTime fills it. A
     * System.nanoTime value only means something when compared with another reading from the same
     * JVM.
     */
    private Long nanoTime;
    // 发送中
    private boolean busy;
    private ChainTypeEnum chainTypeEnum = ChainTypeEnum.MAIN;
    private String group = "";
    /**
     * getData returns this same map, so callers add and read entries on it directly, and no setter
     * replaces it.
     */
    private Map<String, Object> data = new HashMap<>();
    private String clientId;

    public Chain() {
    }

    public Chain(String clientType) {
        this.clientType = clientType;
    }

    public Chain(String node, String clientType) {
        this.node = node;
        this.clientType = clientType;
        this.nanoTime = System.nanoTime();
    }

    public Chain(String node, String clientType, String group) {
        this.node = node;
        this.clientType = clientType;
        this.group = group;
    }

    public Chain(String clientId, String node, String clientType, String group) {
        this(node, clientType, group);
        this.clientId = clientId;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        lock.lock();
        try {
            this.connected = connected;
        } finally {
            lock.unlock();
        }
    }


    public Long getNanoTime() {
        return nanoTime;
    }

    public void setNanoTime(Long nanoTime) {
        this.nanoTime = nanoTime;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public ChainTypeEnum getChainTypeEnum() {
        return chainTypeEnum;
    }

    public void setChainTypeEnum(ChainTypeEnum chainTypeEnum) {
        this.chainTypeEnum = chainTypeEnum;
    }

    public String getGroup() {
        return group;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public String getClientId() {
        return clientId;
    }
}
