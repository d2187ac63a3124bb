/*
 * Per-call state for one invocation, built on FunctionEnvelope: login session maps, planned and
 * child tasks, workflow state, and dispatch and monitor settings. Construction stamps startTimes.
 * Everything else is filled in later through setters or by changing the maps that the getters
 * return.
 */
package org.cynevel.gather.model.param.envelope;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cynevel.gather.model.param.enums.DispatchSwitchEnum;
import org.cynevel.gather.model.param.enums.MonitorTypeEnum;
import org.cynevel.gather.model.param.monitor.DispatchEntity;
import org.cynevel.gather.model.param.monitor.LoginHistoryEntity;
import org.cynevel.gather.model.param.monitor.SessionEntity;

/**
 * 每一个调用信息
 */
public class ManagerEnvelope extends FunctionEnvelope {
    private static final long serialVersionUID = 1112345670L;

    /**
     * Taken from System.nanoTime(), so it is only meaningful as a difference against another
     * nanoTime reading in the same JVM. It is not a clock time and cannot be compared with
     * ThreadEnvelope's millisecond times.
     */
    private long startTimes;
    /**
     * planTasks, childrenTask and workFlowMap start empty, so their getters return a map unless a
     * setter passes null. childrenTask has no setter and is filled only through getChildrenTask().
     */
    private Map<String, Map<String, Object>> planTasks =  new HashMap<>();
    private Map<String, ThreadEnvelope> childrenTask =  new HashMap<>();
    /**
     * These session maps, loginHistory, listGroupId and workFlow all start null, so callers must
     * check or set them before use.
     */
    private Map<String, SessionEntity> baseUserMap;
    private Map<String,SessionEntity> loginUserMap;
    private Map<String,SessionEntity> loginAfterMap;
    private Map<String, Object> workFlowMap = new HashMap<>();
    private DispatchSwitchEnum dispatchSwitch;
    private Map<String, LoginHistoryEntity> loginHistory;
    private List<String> listGroupId;
    /**
     * Defaults to true; setSession(false) turns it off.
     */
    private boolean isSession =true;
    private String  sessionId;
    private String  functionType;
    private MonitorTypeEnum monitorTypeEnum;
    //执行流程状态
    private Map<String,DispatchEntity> workFlow;

    public ManagerEnvelope(){
        startTimes=System.nanoTime();
    }
    public Map<String, SessionEntity> getBaseUserMap() {
        return baseUserMap;
    }

    public void setBaseUserMap(Map<String, SessionEntity> baseUserMap) {
        this.baseUserMap = baseUserMap;
    }
    public Map<String, Object> getWorkFlowMap() {
        return workFlowMap;
    }

    public void setWorkFlowMap(Map<String, Object> workFlowMap) {
        this.workFlowMap = workFlowMap;
    }

    public Map<String, Map<String, Object>> getPlanTasks() {
        return planTasks;
    }

    public void setPlanTasks(Map<String, Map<String, Object>> planTasks) {
        this.planTasks = planTasks;
    }

    public boolean isSession() {
        return isSession;
    }

    public void setSession(boolean session) {
        isSession = session;
    }

    public Map<String, ThreadEnvelope> getChildrenTask() {
        return childrenTask;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public MonitorTypeEnum getMonitorTypeEnum() {
        return monitorTypeEnum;
    }

    public void setMonitorTypeEnum(MonitorTypeEnum monitorTypeEnum) {
        this.monitorTypeEnum = monitorTypeEnum;
    }

    public Map<String,SessionEntity> getLoginUserMap() {
        return loginUserMap;
    }

    public void setLoginUserMap(Map<String,SessionEntity> loginUserMap) {
        this.loginUserMap = loginUserMap;
    }

    public Map<String,DispatchEntity> getWorkFlow() {
        return workFlow;
    }

    public void setWorkFlow(Map<String,DispatchEntity> workFlow) {
        this.workFlow = workFlow;
    }

    public String getFunctionType() {
        return functionType;
    }

    public void setFunctionType(String functionType) {
        this.functionType = functionType;
    }

    public Map<String,SessionEntity> getLoginAfterMap() {
        return loginAfterMap;
    }

    public void setLoginAfterMap(Map<String,SessionEntity> loginAfterMap) {
        this.loginAfterMap = loginAfterMap;
    }

    public DispatchSwitchEnum getDispatchSwitch() {
        return dispatchSwitch;
    }

    public List<String> getListGroupId() {
        return listGroupId;
    }

    public void setListGroupId(List<String> listGroupId) {
        this.listGroupId = listGroupId;
    }

    public void setDispatchSwitch(DispatchSwitchEnum dispatchSwitch) {
        this.dispatchSwitch = dispatchSwitch;
    }

    public Map<String, LoginHistoryEntity> getLoginHistory() {
        return loginHistory;
    }

    public void setLoginHistory(Map<String, LoginHistoryEntity> loginHistory) {
        this.loginHistory = loginHistory;
    }

    /**
     * Set only by the constructor and never changed afterwards.
     */
    public long getStartTimes() {
        return startTimes;
    }
}
