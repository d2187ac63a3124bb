/*
 * Serializable description of one channel: whether it is mutual, its node and session id, a node
 * time, whether it is on the channel, and a free-form data map. sessionID and data have no
 * setters; sessionID is set only by the four-argument constructor, so the no-arg constructor
 * leaves it null for good.
 */
package org.cynevel.gather.model.param.monitor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 网站(通道)信息 as shown to managers. nanoTime is boxed because chains built without a node
 * time hand in null. data starts empty; it holds e.g. "C_USER" and "C_NODES".
 */
public class ChannelEntity implements Serializable {
    private static final long serialVersionUID = -2318471596208746533L;
    private boolean mutual;
    private String node;
    private String sessionID;
    private Long nanoTime;
    /**
     * Set only through setOnChannel; both constructors leave it false.
     */
    private boolean onChannel;
    /**
     * Only getData exposes this map and nothing replaces it, so entries are added to it in place.
     */
    private Map<String, Object> data = new HashMap<>();

    public ChannelEntity() {
    }

    public ChannelEntity(boolean mutual, String node, String sessionID, Long nanoTime) {
        this.mutual = mutual;
        this.node = node;
        this.sessionID = sessionID;
        this.nanoTime = nanoTime;
    }

    public boolean isMutual() {
        return mutual;
    }

    public void setMutual(boolean mutual) {
        this.mutual = mutual;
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

    public Long getNanoTime() {
        return nanoTime;
    }

    public void setNanoTime(Long nanoTime) {
        this.nanoTime = nanoTime;
    }

    public boolean isOnChannel() {
        return onChannel;
    }

    public void setOnChannel(boolean onChannel) {
        this.onChannel = onChannel;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
