/*
 * MyBatis mapper for GatherSchedule rows keyed by Long, with a lookup of a schedule by its type
 * string.
 */
package org.cynevel.gather.data;

import org.cynevel.data.rdb.mybatis.IBaseMapper;
import org.cynevel.gather.po.GatherSchedule;

/**
 * 定时器
 */
public interface GatherScheduleMapper extends IBaseMapper<GatherSchedule,Long> {
    GatherSchedule scheduleTpyeisOnly(String type);

}
