package org.cynevel.gather.data;

import java.util.List;

import org.cynevel.data.rdb.mybatis.IBaseMapper;
import org.cynevel.gather.po.GatherCategory;

/**
 * Keyed by String id; besides the inherited base mapper it only finds the categories without a schedule.
 */
public interface GatherCategoryMapper extends IBaseMapper<GatherCategory,String>{

    List<GatherCategory> selectCategoryIdNotInGatherSchedule();
}
