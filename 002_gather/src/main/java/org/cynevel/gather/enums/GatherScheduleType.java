/*
 * String constants naming the schedule kinds: daemon, regular, once and straight.
 */
package org.cynevel.gather.enums;

/**
 * 定义定时器的业务类型
 */
public interface GatherScheduleType {

    public static final String DAEMON = "daemon";

    public static final String REGULAR = "regular";

    public static final String ONCE  = "once";

    public static final String STRAIGHT = "straight";

}
