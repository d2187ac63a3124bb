/*
 * Backs the schedule pages by mapping all schedules by id and checking that a schedule type is
 * unused. It also finds categories that have no schedule yet. Its paged listing runs the inherited
 * count before the page search and attaches every category for display.
 */
package org.cynevel.gather.service;

import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.cynevel.commons.collections.CollectionTool;
import org.cynevel.commons.query.sort.Order;
import org.cynevel.gather.data.GatherCategoryMapper;
import org.cynevel.gather.data.GatherScheduleMapper;
import org.cynevel.gather.iservice.IGatherScheduleService;
import org.cynevel.gather.po.GatherCategory;
import org.cynevel.gather.po.GatherSchedule;
import org.cynevel.gather.vo.GatherScheduleListVo;
import org.cynevel.gather.vo.GatherScheduleVo;
import org.cynevel.service.support.BaseService;

public class GatherScheduleService extends BaseService<GatherScheduleMapper, GatherScheduleListVo, GatherScheduleVo,GatherSchedule, Long>
                                    implements IGatherScheduleService {

    @Resource
    private GatherScheduleMapper gatherScheduleMapper;
    @Resource
    private GatherCategoryMapper gatherCategoryMapper;

    @Override
    public Map<String, GatherSchedule> loadGatherSchedule() {
        List<GatherSchedule> gatherSchedules = this.allSearch(new GatherScheduleListVo());
        // Each schedule is keyed by its id, converted to a String.
        return CollectionTool.toEntityMap(gatherSchedules,"id",String.class);
    }

    @Override
    public boolean scheduleTpyeisOnly(String type){
        // The mapper looks up a schedule with this type, so true means the type is not taken yet
        // and false means a schedule already has it.
        GatherSchedule gatherSchedule = gatherScheduleMapper.scheduleTpyeisOnly(type);
        if(gatherSchedule != null){
            return false;
        }
        return true;
    }

    /**
     * 查询GatherCategory表中在GatherSchedule没有的数据
     */
    @Override
    public List<GatherCategory> selectCategoryIdNotInGatherSchedule(){
        return gatherCategoryMapper.selectCategoryIdNotInGatherSchedule();
    }

    @Override
    public GatherScheduleListVo searchGatherScheduList(GatherScheduleListVo listVo) {
        // Categories are loaded unfiltered and sorted by id ascending, independent of the listVo
        // search filters.
        List<GatherCategory> gatherCategories = gatherCategoryMapper.allSearch(Order.asc("id"));
        // The count runs first, so the paging can compute its bounds with cal() before
        // pagingSearch fetches the page.
        long count = this.count(listVo);
        listVo.getPaging().setTotalCount(count);
        listVo.getPaging().cal();
        List<GatherSchedule> gatherSchedules = this.pagingSearch(listVo);
        listVo.setGatherCategories(gatherCategories);
        listVo.setResult(gatherSchedules);
        return listVo;
    }
}
