/*
 * Declares the gather-groups service: shared base operations typed to group VOs, the GatherGroups
 * entity and Integer, plus calls that read flows, schedules and groups, save flow-group links in
 * bulk and update a group's useCount and update time.
 */
package org.cynevel.gather.iservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.po.GatherFlowGroup;
import org.cynevel.gather.po.GatherGroups;
import org.cynevel.gather.po.GatherSchedule;
import org.cynevel.gather.vo.GatherGroupsListVo;
import org.cynevel.gather.vo.GatherGroupsVo;
import org.cynevel.iservice.support.IBaseService;

/**
 * 描述：GatherGroupsService接口类
 */
public interface IGatherGroupsService extends IBaseService<GatherGroupsListVo, GatherGroupsVo, GatherGroups, Integer> {

    /**
     * Returns a raw Map, so callers must cast its values.
     */
    Map getFlowList(Integer gatherGroupsId, String categoryId);

    /**
     * The second argument is the category id, a plain String.
     */
    public Map butchSaveOrUpdate(List<GatherFlowGroup> gatherFlowGroupList, String categoryId);

    public List<GatherSchedule> getScheduleList();

    Map<String, Object> getGroupsList(GatherGroupsListVo gatherGroupsListVo, String ids[]);

    GatherGroupsListVo getGatherGroupsList(GatherGroupsListVo search);

    /**
     * The id is a boxed Integer, so it can be null.
     */
    boolean nameIsOnly(String name, Integer id);

    List<GatherGroups> queryMinGroups(String categoryId);

    /**
     * Takes primitive ints, so neither id nor useCount can be null.
     */
    int updateGroups(int id, int useCount, Date updateTime);

    List<GatherFlow> queryGroupFlow(int groupId);
}
