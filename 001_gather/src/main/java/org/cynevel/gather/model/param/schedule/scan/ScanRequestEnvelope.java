/*
 * Schedule request envelope that adds one workflow envelope, newFlow. The field has no default, so
 * getNewFlow returns null until setNewFlow is called.
 */
package org.cynevel.gather.model.param.schedule.scan;

import org.cynevel.gather.model.param.envelope.WorkFlowEnvelope;
import org.cynevel.gather.model.param.schedule.ScheduleRequestEnvelope;

/**
 * 循环扫描需要的请求包
 */
public class ScanRequestEnvelope extends ScheduleRequestEnvelope {

	private static final long serialVersionUID = 2921074328572251728L;
	// 扫描工作流对象
	private WorkFlowEnvelope newFlow;

	public WorkFlowEnvelope getNewFlow() {
		return newFlow;
	}

	public void setNewFlow(WorkFlowEnvelope newFlow) {
		this.newFlow = newFlow;
	}
}
