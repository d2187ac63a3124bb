package org.cynevel.gather.model.param.schedule;

import org.cynevel.gather.model.param.api.RequestEnvelope;
import org.cynevel.gather.model.param.base.Chain;

/**
 * 调度请求包: a request as a schedule carries it, with the requester's chain, so that results and
 * errors can be sent back to it.
 */
public class ScheduleRequestEnvelope extends RequestEnvelope {

	private static final long serialVersionUID = -5309377846316201744L;

	private Chain chain;

	private String flowType;

	public Chain getChain() {
		return chain;
	}

	public void setChain(Chain chain) {
		this.chain = chain;
	}

	public String getFlowType() {
		return flowType;
	}

	public void setFlowType(String flowType) {
		this.flowType = flowType;
	}
}
