package org.cynevel.gather.model.param.monitor;

import java.io.Serializable;

import org.cynevel.gather.model.param.envelope.UserEnvelope;

/**
 * 流程执行状态, reported by gather clients per flow. page is text: it goes into the history key
 * "flow-page" and is parsed back from there, and a number would be formatted with digit grouping.
 */
public class DispatchEntity implements Serializable {
    private static final long serialVersionUID = 5530722087394915376L;
    // 流程类型ID
    private String type;
    private String page;
    private long endTime;
    private String node;
    private UserEnvelope user;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

    public UserEnvelope getUser() {
        return user;
    }

    public void setUser(UserEnvelope user) {
        this.user = user;
    }
}
