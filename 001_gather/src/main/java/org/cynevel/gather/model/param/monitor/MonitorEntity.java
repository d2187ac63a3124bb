package org.cynevel.gather.model.param.monitor;

import java.io.Serializable;
import java.util.Map;

import org.cynevel.gather.model.param.enums.MessageEnum;

/**
 * 监控数据 sent to a schedule channel: the server node (as JSON), that channel's session id and
 * the channels data.
 */
public class MonitorEntity implements Serializable {
    private static final long serialVersionUID = 2478653104958736614L;
    private String node;
    private String chainID;
    private MessageEnum type;
    private Map<String, Object> data;

    public MonitorEntity(String node, String chainID, MessageEnum type, Map<String, Object> data) {
        this.node = node;
        this.chainID = chainID;
        this.type = type;
        this.data = data;
    }

    public String getNode() {
        return node;
    }

    public String getChainID() {
        return chainID;
    }

    public MessageEnum getType() {
        return type;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
