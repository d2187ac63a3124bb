/*
 * Scan schedule variant that sets its inherited type to "daemon" when constructed and carries one
 * schedule request envelope, which is null until set, alongside the inherited scan workflows.
 */
package org.cynevel.gather.model.param.schedule.scan;

import org.cynevel.gather.model.param.schedule.ScheduleRequestEnvelope;

/**
 * 守护调试实体
 */
public class DaemonSchedule extends ScanScheduleEnvelope {

	private static final long serialVersionUID = 4413631814244782511L;
	// 抓取请求对象
	private ScheduleRequestEnvelope requestEnvelope;

	public DaemonSchedule() {
		super.setType("daemon");
	}

	public ScheduleRequestEnvelope getRequestEnvelope() {
		return requestEnvelope;
	}

	public void setRequestEnvelope(ScheduleRequestEnvelope requestEnvelope) {
		this.requestEnvelope = requestEnvelope;
	}
}
