/*
 * Carries the result of one unit of work on top of Envelope: a status string with its description,
 * the task and schedule it belongs to, the session of the request, and a free-form map of extra
 * parameters.
 */
package org.cynevel.gather.model.param.envelope;

import java.util.HashMap;
import java.util.Map;

public class WorkEnvelope extends Envelope {
    private static final long serialVersionUID = -5067464204385436295L;

    private String status; /////执行结果

    private String statusDesc;

    private String taskID; //TaskID

    /**
     * A primitive long, so a schedule that was never set reads as 0 rather than null.
     */
    private long scheduleID; //关联的配置ID

    /**
     * Starts as an empty HashMap and has no setter, so callers add entries through the map
     * returned by getExtParams, which is this live field.
     */
    private Map<String, Object> extParams = new HashMap<>();

    /**
     * 当前请求的sessionID
     */
    private String requestSessionID;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(long scheduleID) {
        this.scheduleID = scheduleID;
    }

    public Map<String, Object> getExtParams() {
        return extParams;
    }

    public String getRequestSessionID() {
        return requestSessionID;
    }

    public void setRequestSessionID(String requestSessionID) {
        this.requestSessionID = requestSessionID;
    }
}
