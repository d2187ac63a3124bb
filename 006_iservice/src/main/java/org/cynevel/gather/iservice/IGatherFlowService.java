/*
 * Declares the flow service: shared base operations typed to flow VOs, the GatherFlow entity and
 * Long, plus flow queries and a system-parameter update.
 */
package org.cynevel.gather.iservice;

import java.util.Map;

import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.vo.GatherFlowListVo;
import org.cynevel.gather.vo.GatherFlowVo;
import org.cynevel.iservice.support.IBaseService;
import org.cynevel.model.sys.vo.SysParamVo;

/**
 * 描述：GatherFlowService接口类
 */
public interface IGatherFlowService extends IBaseService<GatherFlowListVo, GatherFlowVo, GatherFlow, Long> {
    /**
     * 数据采集：加载数据到内存
     */
    public Map<String, GatherFlow> loadGatherFlow();

    /**
     * Returns an int, and takes a SysParamVo rather than a flow object.
     */
    int updateSysParamOnly(SysParamVo sysParamVo);

    /**
     * Criteria arrive as a raw, untyped Map.
     */
    GatherFlowListVo queryGatherFlow(Map params);

    /**
     * The category id is a String.
     */
    Map searchGatherTypeAndGatherGatherCategory(String categoryId);

    GatherFlowListVo searchGatherFlowAndGatherGroupsAndGatherGatherCategory(GatherFlowListVo search);
}
