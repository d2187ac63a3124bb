/*
 * Declares the schedule service: shared base operations typed to schedule VOs, the GatherSchedule
 * entity and Long, plus category, uniqueness and list queries.
 */
package org.cynevel.gather.iservice;

import java.util.List;
import java.util.Map;

import org.cynevel.gather.po.GatherCategory;
import org.cynevel.gather.po.GatherSchedule;
import org.cynevel.gather.vo.GatherScheduleListVo;
import org.cynevel.gather.vo.GatherScheduleVo;
import org.cynevel.iservice.support.IBaseService;

/**
 * 描述：GatherScheduleService接口类
 */
public interface IGatherScheduleService extends IBaseService<GatherScheduleListVo, GatherScheduleVo, GatherSchedule, Long> {
    /**
     * 数据采集：加载数据到内存
     */
    public Map<String, GatherSchedule> loadGatherSchedule();

    /**
     * Answers with a primitive boolean.
     */
    boolean scheduleTpyeisOnly(String scheduleType);

    /**
     * Result elements are GatherCategory entities, not schedules.
     */
    public List<GatherCategory> selectCategoryIdNotInGatherSchedule();

    GatherScheduleListVo searchGatherScheduList(GatherScheduleListVo search);

}
