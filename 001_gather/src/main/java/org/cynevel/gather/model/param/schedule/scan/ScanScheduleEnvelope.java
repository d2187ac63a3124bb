/*
 * Holds the workflows used by scan schedules: an init flow, a function flow, a random flow, a
 * system flow, a named map of flows, a map of init parameters, and a session timeout in
 * milliseconds. The init flow, the parameter map and the flow map are created on first get, so
 * callers can add to them without a null check. The function, random and system flows stay null
 * until set.
 */
package org.cynevel.gather.model.param.schedule.scan;

import java.util.HashMap;
import java.util.Map;

import org.cynevel.gather.model.param.envelope.WorkFlowEnvelope;
import org.cynevel.gather.model.param.schedule.ScheduleEnvelope;

/**
 * 扫描调度实体
 */
public class ScanScheduleEnvelope extends ScheduleEnvelope {

	private static final long serialVersionUID = -932307859315445905L;

	// 登入工作流
	private WorkFlowEnvelope initFlow;

	// 功能工作流
	private WorkFlowEnvelope functionFlow;

	// 参数Map
	private Map<String, Object> initParams;

	// 工作流组
	private Map<String, WorkFlowEnvelope> workFlowMap;

	// 随机工作流
	private WorkFlowEnvelope randomWorkFlow;

	// 系统工作流
	private WorkFlowEnvelope sysFlow;

	// session过期时间
	private long sessionTimeOut = 1000l * 60;

	/**
	 * Creates an empty WorkFlowEnvelope on the first call and keeps it, so later calls return the
	 * same instance. Setting null makes the next get create a fresh one.
	 */
	public WorkFlowEnvelope getInitFlow() {
		if (initFlow == null) {
			initFlow = new WorkFlowEnvelope();
		}
		return initFlow;
	}

	public void setInitFlow(WorkFlowEnvelope initFlow) {
		this.initFlow = initFlow;
	}

	public WorkFlowEnvelope getFunctionFlow() {
		return functionFlow;
	}

	public void setFunctionFlow(WorkFlowEnvelope functionFlow) {
		this.functionFlow = functionFlow;
	}

	/**
	 * Lazily creates a HashMap, so entries put into the returned map stay in this object.
	 */
	public Map<String, Object> getInitParams() {
		if (initParams == null) {
			initParams = new HashMap<String, Object>();
		}
		return initParams;
	}

	public void setInitParams(Map<String, Object> initParams) {
		this.initParams = initParams;
	}

	public Map<String, WorkFlowEnvelope> getWorkFlowMap() {
		if (workFlowMap == null) {
			workFlowMap = new HashMap<String, WorkFlowEnvelope>();
		}
		return workFlowMap;
	}

	public WorkFlowEnvelope getSysFlow() {
		return sysFlow;
	}

	public void setSysFlow(WorkFlowEnvelope sysFlow) {
		this.sysFlow = sysFlow;
	}

	public void setWorkFlowMap(Map<String, WorkFlowEnvelope> workFlowMap) {
		this.workFlowMap = workFlowMap;
	}

	public WorkFlowEnvelope getRandomWorkFlow() {
		return randomWorkFlow;
	}

	public void setRandomWorkFlow(WorkFlowEnvelope randomWorkFlow) {
		this.randomWorkFlow = randomWorkFlow;
	}

	/**
	 * Defaults to 60000 ms (1000 * 60), one minute, unless it is set.
	 */
	public long getSessionTimeOut() {
		return sessionTimeOut;
	}

	public void setSessionTimeOut(long sessionTimeOut) {
		this.sessionTimeOut = sessionTimeOut;
	}
}
