package org.cynevel.gather.model.param.enums;

/**
 * 任务类型 of an envelope. No code here names a constant yet, so there are none; the schedule
 * types in use are the strings Contants.SCHEDULE_*.
 */
public enum ScheduleTypeEnum {
}
