/*
 * Backs the flow pages by mapping all flows by id, updating system parameters one by one, and
 * listing flows in pages. It also looks up gather types by category. queryGatherFlow takes a map
 * the caller builds, which must already carry a Paging under "paging". The other listing uses the
 * inherited count and page search and attaches schedules and groups for display.
 */
package org.cynevel.gather.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.cynevel.commons.collections.CollectionTool;
import org.cynevel.commons.query.Paging;
import org.cynevel.commons.query.sort.Order;
import org.cynevel.gather.data.GatherFlowMapper;
import org.cynevel.gather.data.GatherGroupsMapper;
import org.cynevel.gather.data.GatherScheduleMapper;
import org.cynevel.gather.data.GatherTypeMapper;
import org.cynevel.gather.iservice.IGatherFlowService;
import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.po.GatherGroups;
import org.cynevel.gather.po.GatherSchedule;
import org.cynevel.gather.po.GatherType;
import org.cynevel.gather.vo.GatherFlowListVo;
import org.cynevel.gather.vo.GatherFlowVo;
import org.cynevel.model.sys.po.SysParam;
import org.cynevel.model.sys.vo.SysParamVo;
import org.cynevel.service.support.BaseService;

public class GatherFlowService extends BaseService<GatherFlowMapper, GatherFlowListVo, GatherFlowVo, GatherFlow, Long> implements IGatherFlowService {

    @Resource
    private GatherFlowMapper gatherFlowMapper;
    @Resource
    private GatherTypeMapper gatherTypeMapper;
    @Resource
    private GatherScheduleMapper gatherScheduleMapper;
    @Resource
    private GatherGroupsMapper gatherGroupsMapper;

    @Override
    public Map<String, GatherFlow> loadGatherFlow() {
        List<GatherFlow> gatherFlows = this.allSearch(new GatherFlowListVo());
        // Each flow is keyed by its id, converted to a String.
        return CollectionTool.toEntityMap(gatherFlows,"id",String.class);
    }

    @Override
    public int updateSysParamOnly(SysParamVo vo) {
        int count =0;
        int counts =0;
        // counts holds how many parameters changed at least one row, not the total number of rows.
        // For example, with three entities where the second matches nothing, the result is 2. An
        // empty list gives 0.
        for(SysParam sysParam : vo.getEntities()){
            count = gatherFlowMapper.updateSysParamOnly(sysParam);
            if(count != 0){
                counts += 1;
            }
        }
        return counts;
    }

    @Override
    public GatherFlowListVo queryGatherFlow(Map map) {
        // 查询总数
        int count = gatherFlowMapper.countGatherFlow(map);
        // 分页属性与SQL补充
        GatherFlowListVo listVo = new GatherFlowListVo();
        // The caller must put a Paging under "paging". That same object gets the total and the
        // cal() result, and it is then set on the returned listVo.
        Paging paging = (Paging)map.get("paging");
        paging.setTotalCount(count); 	// 总数 设置，必须的哦
        paging.cal();					// 分页属性设置（是否有前页后页，前页后页第一页最后一页序号是多少；默认页，页面大小等）
        listVo.setPaging(paging);

        map.put("paging", paging);

        // 查询
        List<GatherFlow> list = gatherFlowMapper.queryGatherFlow(map);

        // The result holds only the page that the map's paging selects.
        listVo.setResult(list);
        return listVo;
    }

    @Override
    public Map searchGatherTypeAndGatherGatherCategory(String categoryId) {
        // 得到GatherCategoryId查询到GatherType表中存在的数据
        Map map = new HashMap();
        // The GatherType is a query example with only categoryId set, so types are selected by
        // category alone.
        GatherType gatherType = new GatherType();
        gatherType.setCategoryId(categoryId);
        List<GatherType> gatherTypes = gatherTypeMapper.selectGatherType(gatherType);
        map.put("gatherType",gatherTypes);
        // status is always true, even when no type matches and the list is empty.
        map.put("status",true);
        return map;
    }

    @Override
    public GatherFlowListVo searchGatherFlowAndGatherGroupsAndGatherGatherCategory(GatherFlowListVo listVo) {
        // Schedules are sorted by categoryId and groups by name. Both are loaded unfiltered and
        // attached for display next to the paged flows.
        List<GatherSchedule> gatherSchedules = gatherScheduleMapper.allSearch(Order.asc("categoryId"));
        List<GatherGroups> gatherGroupsList = gatherGroupsMapper.allSearch(Order.asc("name"));
        // 总数
        long count = this.count(listVo);
        listVo.getPaging().setTotalCount(count);
        //分页
        listVo.getPaging().cal();
        List<GatherFlow> gatherFlowList = this.pagingSearch(listVo);
        listVo.setGatherSchedules(gatherSchedules);
        listVo.setGroupsListVo(gatherGroupsList);
        listVo.setResult(gatherFlowList);
        return listVo;
    }


}
