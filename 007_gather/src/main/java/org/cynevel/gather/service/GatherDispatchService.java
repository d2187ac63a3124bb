/*
 * Backs the dispatch pages by listing dispatch records in pages, checking that a flowId is unused,
 * and mapping all dispatches by flowId. It also finds flows that have no dispatch yet. One listing
 * uses the inherited count and page search, and the other sends a parameter map to the mapper.
 * Both set the total on the Paging object and call cal() before the page is fetched, because the
 * page query reads that computed Paging.
 */
package org.cynevel.gather.service;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.cynevel.commons.collections.CollectionTool;
import org.cynevel.commons.query.Paging;
import org.cynevel.commons.query.sort.Order;
import org.cynevel.gather.data.GatherDispatchMapper;
import org.cynevel.gather.data.GatherFlowMapper;
import org.cynevel.gather.data.GatherScheduleMapper;
import org.cynevel.gather.iservice.IGatherDispatchService;
import org.cynevel.gather.po.GatherDispatch;
import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.po.GatherSchedule;
import org.cynevel.gather.vo.GatherDispatchListVo;
import org.cynevel.gather.vo.GatherDispatchVo;
import org.cynevel.service.support.BaseService;

public class GatherDispatchService
        extends BaseService<GatherDispatchMapper, GatherDispatchListVo, GatherDispatchVo, GatherDispatch, Integer>
        implements IGatherDispatchService {

    @Resource
    private GatherDispatchMapper gatherDispatchMapper;
    @Resource
    private GatherFlowMapper gatherFlowMapper;
    @Resource
    private GatherScheduleMapper gatherScheduleMapper;

    @Override
    public Boolean FlowIdIsOnly(String flowId) {
        // The mapper looks up a dispatch with this flowId, so true means no dispatch uses the
        // flowId yet and false means one already does.
        GatherDispatch gatherDispatch = gatherDispatchMapper.FlowIdIsOnly(flowId);
        if(gatherDispatch != null){
            return false;
        }
        return true;
    }

    /**
     * 加载全部调度，按flowId建立映射
     */
    @Override
    public Map<String, GatherDispatch> loadGatherDispatch(){
        List<GatherDispatch> gatherDispatch  = this.allSearch(new GatherDispatchListVo());
        // Each dispatch is keyed by its flowId, converted to a String.
        return CollectionTool.toEntityMap(gatherDispatch,"flowId",String.class);
    }

    @Override
    public List<GatherDispatch> selectFlowId(){
        return gatherDispatchMapper.selectFlowId();
    }

    @Override
    public List<GatherFlow> selectGatherFlowNotInGatherDispatch(){
        return gatherFlowMapper.selectGatherFlowNotInGatherDispatch();
    }

    @Override
    public GatherDispatchListVo searchGatherDispatchList(GatherDispatchListVo listVo) {
        // Schedules are loaded in full, sorted by categoryId ascending, whatever filters listVo
        // holds, and are returned next to the page for display.
        List<GatherSchedule> gatherSchedules = gatherScheduleMapper.allSearch(Order.asc("categoryId"));
        // The count must run before pagingSearch, because the page bounds come from cal(), which
        // needs the total.
        long count = this.count(listVo);
        listVo.getPaging().setTotalCount(count);
        listVo.getPaging().cal();
        List<GatherDispatch> gatherDispatches = this.pagingSearch(listVo);
        listVo.setResult(gatherDispatches);
        listVo.setGatherSchedules(gatherSchedules);
        return listVo;
    }

    @Override
    public GatherDispatchListVo queryDispatchList(GatherDispatchListVo listVo,String categoryId) {
        // 数据绑定
        Map<String,Object> map = new HashMap<String, Object>();
        // The key names must match the parameters of the mapper's countQueryDispatch and
        // queryDispatchList queries. categoryId comes from the argument, not from the search
        // object.
        map.put("status", listVo.getSearch().getStatus());
        map.put("name", listVo.getSearch().getName());
        map.put("flowId", listVo.getSearch().getFlowId());
        map.put("categoryId",categoryId);
        map.put("isCalculation",listVo.getSearch().getIsCalculation());

        // 查询总数
        int count = gatherDispatchMapper.countQueryDispatch(map);

        // 分页属性与SQL补充
        Paging paging = listVo.getPaging();
        paging.setTotalCount(count); 	// 总数 设置，必须的哦
        paging.cal();					// 分页属性设置（是否有前页后页，前页后页第一页最后一页序号是多少；默认页，页面大小等）
        // Paging goes into the map only after cal(), so the page query sees the computed page
        // bounds.
        map.put("paging", paging);

        // 设置分页信息
        listVo.setPaging(paging);

        // 查询
        List<GatherDispatch> list = gatherDispatchMapper.queryDispatchList(map);

        // 保存结果集
        listVo.setResult(list);
        return listVo;
    }
}
