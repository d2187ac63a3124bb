/*
 * Manages flow groups. Group membership is stored twice: as GatherFlowGroup join rows, and as a
 * "group" array of group ids inside each BUSINESS flow's extJson. butchSaveOrUpdate and delete
 * keep both in step. They first strip the group id from the extJson of every BUSINESS flow, then
 * either re-add it for the saved flows or leave it out when the group is deleted. The service also
 * lists flows for a group with a count of flows that are not enabled, marks which groups of
 * category "102" are in use, lists groups in pages with schedules, and checks that a name is
 * unique.
 */
package org.cynevel.gather.service;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.cynevel.commons.bean.BeanTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.commons.query.Criteria;
import org.cynevel.commons.query.enums.Operator;
import org.cynevel.commons.query.sort.Order;
import org.cynevel.gather.data.GatherFlowGroupMapper;
import org.cynevel.gather.data.GatherFlowMapper;
import org.cynevel.gather.data.GatherGroupsMapper;
import org.cynevel.gather.data.GatherScheduleMapper;
import org.cynevel.gather.enums.GatherStatusType;
import org.cynevel.gather.iservice.IGatherGroupsService;
import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.po.GatherFlowGroup;
import org.cynevel.gather.po.GatherGroups;
import org.cynevel.gather.po.GatherSchedule;
import org.cynevel.gather.vo.GatherFlowVo;
import org.cynevel.gather.vo.GatherGroupsListVo;
import org.cynevel.gather.vo.GatherGroupsVo;
import org.cynevel.service.support.BaseService;

public class GatherGroupsService extends BaseService<GatherGroupsMapper, GatherGroupsListVo, GatherGroupsVo, GatherGroups, Integer> implements IGatherGroupsService {
    private static final Log LOG = LogFactory.getLog(GatherGroupsService.class);

    @Resource
    private GatherFlowMapper gatherFlowMapper;
    @Resource
    private GatherFlowGroupMapper gatherFlowGroupMapper;
    @Resource
    private GatherGroupsMapper gatherGroupsMapper;
    @Resource
    private GatherScheduleMapper gatherScheduleMapper;

    /**
     * 通过分组ID类型ID查询TypeIdFlowList
     */
    @Override
    public Map<String, Object> getFlowList(Integer groupId, String categoryId) {
        // 查询BUSINESS类型的流程
        List<GatherFlow> flows = gatherFlowMapper.search(Criteria.add("flowType", Operator.EQ,"BUSINESS").addAnd("categoryId",Operator.EQ,categoryId));
        // This sorts flows by typeId read as an integer. Every typeId must parse as an int, or
        // Integer.valueOf throws NumberFormatException.
        sortTypeId(flows);
        // 查询该分组中已经设置保存的数据
        List<GatherFlowGroup> flowGroups = gatherFlowGroupMapper.search(Criteria.add("groupId", Operator.EQ, groupId));
        // closeSize counts the saved group entries whose flow is among these BUSINESS flows of the
        // category and whose status is not the ENABLED code. For example, if the group holds flows
        // 5 and 7 and only 7 is disabled, the count is 1. Saved flows outside this category are
        // not counted.
        int closeSize = 0;
        for(GatherFlowGroup flowGroup : flowGroups){
            for(GatherFlow flow : flows){
                // Both ids are compared as long values, because == on boxed Long values would
                // compare object identity.
                if(flowGroup.getFlowId().longValue() == flow.getId().longValue() && !flow.getStatus().equals(GatherStatusType.ENABLED.getCode())){
                    closeSize += 1;
                }
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("flowlist",flows);
        map.put("grouplist",flowGroups);
        map.put("closeSize",closeSize); //未开启的流个数
        return map;
    }

    @Override
    public List<GatherSchedule> getScheduleList() {
        // Only schedules whose status equals the ENABLED code are returned.
        return gatherScheduleMapper.search(Criteria.add("status",Operator.EQ,GatherStatusType.ENABLED.getCode()));
    }

    @Override
    public GatherGroupsListVo getGatherGroupsList(GatherGroupsListVo listVo) {
        List<GatherSchedule> gatherSchedules = gatherScheduleMapper.allSearch(Order.asc("categoryId"));
        long count = this.count(listVo);
        listVo.getPaging().setTotalCount(count);
        listVo.getPaging().cal();
        List<GatherGroups> gatherGroupsList = this.pagingSearch(listVo);
        listVo.setGatherSchedules(gatherSchedules);
        listVo.setResult(gatherGroupsList);
        return listVo;
    }

    /**
     * 判断name是否重复
     */
    @Override
    public boolean nameIsOnly(String name, Integer id) {
        // The mapper runs the name lookup with the id as well. True means it found no group, so
        // the name counts as free.
        GatherGroups gatherGroups = mapper.nameIsOnly(name,id);
        if(gatherGroups != null){
            return false;
        }
        return true;
    }

    @Override
    public Map<String, Object> getGroupsList( GatherGroupsListVo listVo, String[] groupIds) {
        // The first enabled schedule whose categoryId is "102" supplies both the category and the
        // name returned as "name".
        List<GatherSchedule> scheduleList = getScheduleList();
        String categoryId = null;
        String name = null;
        for (GatherSchedule gatherSchedule : scheduleList){
            if(gatherSchedule.getCategoryId().equals("102")){
                categoryId = gatherSchedule.getCategoryId();
                name = gatherSchedule.getName();
                break;
            }
        }

        // If no enabled schedule with category "102" exists, the error is logged and the caller
        // gets null instead of a map.
        if(categoryId == null){
            LOG.error("找不到分组categoryId:{0}", categoryId);
            return null;
        }

        Map map = new HashMap();
        // Groups of that category come back ordered by status ascending. Each group is turned into
        // a property map by BeanTool.extract, so an extra key can be added.
        List<GatherGroups> groups = gatherGroupsMapper.search(Criteria.add("categoryId", Operator.EQ, categoryId), Order.asc("status"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (GatherGroups gatherGroups : groups) {
            Map<String, Object> extract = BeanTool.extract(gatherGroups);
            if(groupIds != null){
                // Each groupIds entry is parsed with Integer.valueOf and must be numeric. A
                // matching group gets useStatus true, and groups that match nothing get no
                // useStatus key at all. For example, {"3","8"} marks groups 3 and 8.
                for (int i =0;i<groupIds.length;i++) {
                    if(gatherGroups.getId().equals(Integer.valueOf(groupIds[i]))){
                        extract.put("useStatus",true);
                    }
                }
            }
            list.add(extract);
        }
        map.put("list",list);
        map.put("name",name);
        return map;
    }

    @Override
    public Map butchSaveOrUpdate(List<GatherFlowGroup> list ,String categoryId){
        Map map = new HashMap();
        // 获取groupId移交数据库修改中
        Integer groupId = list.get(0).getGroupId();
        // Every BUSINESS flow is loaded, not only those in list, because any of them may still
        // carry this group id in its extJson.
        List<GatherFlow> flows = gatherFlowMapper.search(Criteria.add("flowType",Operator.EQ ,"BUSINESS"));
        // 所有的先删除从新载入
        gatherFlowGroupMapper.batchDeleteCriteria(Criteria.add("groupId",Operator.EQ, groupId));

        GatherFlowVo vo = new GatherFlowVo();
        Map extJsonMap;
        List<GatherFlow> gatherFlowList = new ArrayList<>();

        for(GatherFlow gatherFlow : flows){
            GatherFlow entity = new GatherFlow();
            // A null extJson becomes an empty group list. JSON that is not an object is also reset
            // to an empty list, which drops its other keys; an object without a group key gets one.
            if(gatherFlow.getExtJson() == null){
                gatherFlow.setExtJson("{\"group\":[]}");
            }
             try {
                 extJsonMap = (Map)JSON.parse(gatherFlow.getExtJson());
                 extJsonMap.get("group");
             } catch (Exception e) {
                 gatherFlow.setExtJson("{\"group\":[]}");
                 extJsonMap = (Map)JSON.parse(gatherFlow.getExtJson());
             }
             // 把原来的清除掉
            entity = removeExtJson(gatherFlow, groupId, entity, extJsonMap);
            for(GatherFlowGroup gatherFlowGroup : list){
                long flowId = gatherFlowGroup.getFlowId();
                // The boxed id is unboxed, so this compares values. If list names the same flow
                // twice, the group id is added twice to that flow's array.
                if(flowId == gatherFlow.getId()){
                    // groupIdList is the list removeExtJson left in the map, so adding to it
                    // restores the id. For example, {"group":[2,5]} saved for group 5 becomes [2]
                    // and then [2,5].
                    List groupIdList = extJsonMap.get("group") == null ? new ArrayList() : (List)extJsonMap.get("group");
                    groupIdList.add(groupId);
                    extJsonMap.remove("group");
                    extJsonMap.put("group",groupIdList);
                    entity.setId(gatherFlow.getId());
                    entity.setExtJson(JSON.toJSON(extJsonMap).toString());
                }
            }
            // Every BUSINESS flow gets an entity with its id and rewritten extJson, so flows
            // leaving the group lose the id here.
            gatherFlowList.add(entity);
        }
        vo.setEntities(gatherFlowList);
        vo.setProperties(new String[]{"extJson"});
        // Only the extJson column is written for each entity.
        gatherFlowMapper.batchUpdateOnly(vo.getEntities(),vo.getProperties());
        gatherFlowList.clear();

        // 存入新的
        Integer inserted = gatherFlowGroupMapper.batchInsert(list);
        if( inserted > 0 ){
            GatherGroups gatherGroups = new GatherGroups();
            gatherGroups.setId(list.get(0).getGroupId());
            gatherGroups.setUpdateTime(new Date());
            // Only updateTime is changed, and id identifies the row.
            gatherGroupsMapper.updateOnly(gatherGroups,new String[]{"updateTime","id"});
            map.put("state",true);
            map.put("msg","保存成功");
        }else{
            map.put("state",false);
            map.put("msg","保存失败");
        }
        return map;
    }

    @Override
    public boolean delete(GatherGroupsVo objectVo) {
        // 先删除分组中的流程
        gatherFlowGroupMapper.batchDeleteCriteria(Criteria.add("groupId",Operator.EQ , objectVo.getSearch().getId()));

        // 根据当前删除的组ID移除关联GatherFlow中的ExtJson组
        List<GatherFlow> flows = gatherFlowMapper.search(Criteria.add("flowType",Operator.EQ ,"BUSINESS"));
        GatherFlowVo vo = new GatherFlowVo();
        List<GatherFlow> gatherFlowList = new ArrayList<>();
        for(GatherFlow gatherFlow : flows) {
            GatherFlow entity = new GatherFlow();
            // A missing extJson, or one that cannot be read as an object, is reset to an empty
            // group list, as in butchSaveOrUpdate.
            if (gatherFlow.getExtJson() == null) {
                gatherFlow.setExtJson("{\"group\":[]}");
            }
            Map extJsonMap = new HashMap();
            try {
                extJsonMap = (Map) JSON.parse(gatherFlow.getExtJson());
                extJsonMap.get("group");
            } catch (Exception e) {
                gatherFlow.setExtJson("{\"group\":[]}");
                extJsonMap = (Map) JSON.parse(gatherFlow.getExtJson());
            }
            // Here the id is only removed, never re-added, so no flow keeps a reference to the
            // deleted group.
            entity = removeExtJson(gatherFlow, objectVo.getSearch().getId(), entity, extJsonMap);
            gatherFlowList.add(entity);
        }
        vo.setEntities(gatherFlowList);
        vo.setProperties(new String[]{"extJson"});
        gatherFlowMapper.batchUpdateOnly(vo.getEntities(), vo.getProperties());

        // 最终要删除分组
        return super.delete(objectVo);
    }

    @Override
    public List<GatherGroups> queryMinGroups(String categoryId){
        return gatherGroupsMapper.queryMinGroups(categoryId);
    }

    @Override
    public int updateGroups(int id, int useCount,Date updateTime) {
        return gatherGroupsMapper.updateGroups(id,useCount,updateTime);
    }

    @Override
    public List<GatherFlow> queryGroupFlow(int groupId) {
        return gatherGroupsMapper.queryGroupFlow(groupId);
    }

    /**
     * 根据流的一级分类排序
     */
    private void sortTypeId(List<GatherFlow> flows) {
        // Equal typeIds compare as 0, and Collections.sort is stable, so flows of the same type
        // keep the order the mapper returned.
        Collections.sort(flows, new Comparator<GatherFlow>() {
            @Override
            public int compare(GatherFlow o1, GatherFlow o2) {
                if (Integer.valueOf(o1.getTypeId()) > Integer.valueOf(o2.getTypeId())) {
                    return 1;
                } else if (Integer.valueOf(o1.getTypeId()) < Integer.valueOf(o2.getTypeId())) {
                    return -1;
                }
                return 0;
            }
        });
    }

    /**
     * 需要删除的移除扩展JSON中
     */
    private GatherFlow removeExtJson(GatherFlow gatherFlow, Integer groupId, GatherFlow entity, Map extJsonMap) {
        // The list is cast without checking its element type. contains and indexOf match by
        // equals, and remove(int) drops only the first occurrence, so [3,7,3] with group 3 becomes
        // [7,3].
        List<Integer> groupIds = (List<Integer>)extJsonMap.get("group");
        if( groupIds != null && groupIds.contains(groupId)){
            groupIds.remove(groupIds.indexOf(groupId));
            extJsonMap.remove("group");
            extJsonMap.put("group",groupIds);
        }
        // The id and re-serialized extJson are always set, even when nothing was removed, so every
        // flow passed in gets written back.
        entity.setId(gatherFlow.getId());
        entity.setExtJson(JSON.toJSON(extJsonMap).toString());
        return entity;
    }
}
