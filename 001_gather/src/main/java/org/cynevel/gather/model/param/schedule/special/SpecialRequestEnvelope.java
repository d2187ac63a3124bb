/*
 * Schedule request envelope with no added fields, used as the typed request of
 * SpecialScheduleEnvelope.
 */
package org.cynevel.gather.model.param.schedule.special;

import org.cynevel.gather.model.param.schedule.ScheduleRequestEnvelope;

/**
 * 驱动调试扫描需要的请求包
 */
public class SpecialRequestEnvelope extends ScheduleRequestEnvelope {

	private static final long serialVersionUID = -8752822019723426575L;
}
