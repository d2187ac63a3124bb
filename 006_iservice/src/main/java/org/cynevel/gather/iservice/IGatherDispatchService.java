/*
 * Declares the dispatch service: the shared base service typed to dispatch VOs, the GatherDispatch
 * entity and Integer, plus queries that return dispatch or flow entities.
 */
package org.cynevel.gather.iservice;

import java.util.List;
import java.util.Map;

import org.cynevel.gather.po.GatherDispatch;
import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.vo.GatherDispatchListVo;
import org.cynevel.gather.vo.GatherDispatchVo;
import org.cynevel.iservice.support.IBaseService;

/**
 * 描述：GatherDispatchService接口类
 */
public interface IGatherDispatchService extends IBaseService<GatherDispatchListVo, GatherDispatchVo, GatherDispatch, Integer> {
    /**
     * 数据采集：加载数据到内存
     */
    public Map<String, GatherDispatch> loadGatherDispatch();

    /**
     * Yields whole GatherDispatch entities.
     */
    public List<GatherDispatch> selectFlowId();

    /**
     * Returns a boxed Boolean, not a primitive.
     */
    public Boolean FlowIdIsOnly(String FlowId);

    public List<GatherFlow> selectGatherFlowNotInGatherDispatch();

    /**
     * The category id travels as its own argument, beside the list VO.
     */
    GatherDispatchListVo queryDispatchList(GatherDispatchListVo gatherDispatchListVo, String categoryId);

    /**
     * Criteria and results share the list VO type.
     */
    GatherDispatchListVo searchGatherDispatchList(GatherDispatchListVo search);
}
