/*
 * Schedule envelope for special runs that holds one SpecialRequestEnvelope, null until set. Unlike
 * the scan variants, it sets no type in a constructor.
 */
package org.cynevel.gather.model.param.schedule.special;

import org.cynevel.gather.model.param.schedule.ScheduleEnvelope;

/**
 *  特殊调试实体
 */
public class SpecialScheduleEnvelope extends ScheduleEnvelope {

	private static final long serialVersionUID = -6387886313257737379L;

	private SpecialRequestEnvelope requestEnvelope;

	public SpecialRequestEnvelope getRequestEnvelope() {
		return requestEnvelope;
	}

	public void setRequestEnvelope(SpecialRequestEnvelope requestEnvelope) {
		this.requestEnvelope = requestEnvelope;
	}
}
