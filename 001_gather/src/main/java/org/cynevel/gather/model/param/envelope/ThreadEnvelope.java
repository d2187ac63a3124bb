/*
 * Tracks one worker thread's run: its identity, owning schedule, current flow and set of flows
 * visited, plus status and timing counters. The constructor seeds the history with the starting
 * flow and stamps initTimes. The remaining fields are set through plain setters.
 */
package org.cynevel.gather.model.param.envelope;

import java.util.HashSet;
import java.util.Set;

import org.cynevel.gather.model.contant.ConstantEnum;

public class ThreadEnvelope extends Envelope {
    private static final long serialVersionUID = -5673538827474348572L;
    private String id;
    private String name;
    private String category;
    private ConstantEnum status;
    private String statusDesc;
    private long scheduleID;
    /**
     * Created lazily by getFlowHistory(), so it is never null when read through the getter, even
     * after setFlowHistory(null).
     */
    private Set<String> flowHistory;
    private String currentFlow;
    private String flowName;
    private String userName;
    private long initTimes;
    private int sleepSize;
    private long sleepTimes;
    private long startTimes;
    private long sleepTooleTime;
    private long lengthTime;
    private long lastTime;


    /**
     * Going through getFlowHistory() here creates the set before the starting flow is added. For
     * example, new ThreadEnvelope(id, name, cat, 7, "a") begins with history {"a"}. A null
     * currentFlow is stored as a null element of the HashSet.
     */
    public ThreadEnvelope(String id, String name, String category, long scheduleID, String currentFlow) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.scheduleID = scheduleID;
        this.currentFlow = currentFlow;
        // Wall-clock milliseconds from System.currentTimeMillis(), unlike
        // ManagerEnvelope.startTimes, which uses nanoTime.
        initTimes = System.currentTimeMillis();
        getFlowHistory().add(currentFlow);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public ConstantEnum getStatus() {
        return status;
    }

    public void setStatus(ConstantEnum status) {
        this.status = status;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(long scheduleID) {
        this.scheduleID = scheduleID;
    }

    public Set<String> getFlowHistory() {
        if (flowHistory == null) {
            flowHistory = new HashSet<>();
        }
        return flowHistory;
    }

    public void setFlowHistory(Set<String> flowHistory) {
        this.flowHistory = flowHistory;
    }

    public String getCurrentFlow() {
        return currentFlow;
    }

    /**
     * Only replaces the current flow and does not add it to flowHistory, so callers that want the
     * history kept must add the new flow themselves.
     */
    public void setCurrentFlow(String currentFlow) {
        this.currentFlow = currentFlow;
    }

    public int getSleepSize() {
        return sleepSize;
    }

    public void setSleepSize(int sleepSize) {
        this.sleepSize = sleepSize;
    }

    public long getSleepTimes() {
        return sleepTimes;
    }

    public void setSleepTimes(long sleepTimes) {
        this.sleepTimes = sleepTimes;
    }

    public long getStartTimes() {
        return startTimes;
    }

    /**
     * startTimes, sleepTimes, sleepTooleTime, lengthTime and lastTime all default to 0 and are
     * stored as given; no unit is fixed by this class.
     */
    public void setStartTimes(long startTimes) {
        this.startTimes = startTimes;
    }

    public long getSleepTooleTime() {
        return sleepTooleTime;
    }

    public void setSleepTooleTime(long sleepTooleTime) {
        this.sleepTooleTime = sleepTooleTime;
    }

    public long getInitTimes() {
        return initTimes;
    }

    public void setInitTimes(long initTimes) {
        this.initTimes = initTimes;
    }

    public String getFlowName() {
        return flowName;
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getLengthTime() {
        return lengthTime;
    }

    public void setLengthTime(long lengthTime) {
        this.lengthTime = lengthTime;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public void setStatusDesc(String statusDesc) {
        this.statusDesc = statusDesc;
    }

    public String getStatusDesc() {
        return statusDesc;
    }
}
