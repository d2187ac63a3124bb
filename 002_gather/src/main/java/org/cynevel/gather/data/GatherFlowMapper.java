/*
 * MyBatis mapper for GatherFlow rows keyed by Long that also reaches into sys_param rows. It pages
 * flows through a query and count pair, finds flows without a dispatch, and updates or lists
 * system parameters.
 */
package org.cynevel.gather.data;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.cynevel.data.rdb.mybatis.IBaseMapper;
import org.cynevel.gather.po.GatherFlow;
import org.cynevel.model.sys.po.SysParam;

/**
 * Mybatis工作流的doamin层接口
 */

public interface GatherFlowMapper extends IBaseMapper<GatherFlow,Long> {

    int updateSysParamOnly(SysParam param);

    List<GatherFlow> queryGatherFlow(Map params);//分页

    /**
     * Give it the same params map as queryGatherFlow so the paging totals agree.
     */
    int countGatherFlow(Map params);

    List<GatherFlow> selectGatherFlowNotInGatherDispatch();

    /**
     * sys_param rows of a site, module and type (the PARAMS cache entries).
     */
    List<SysParam> searchSysParam(@Param("siteId") Integer siteId, @Param("module") String module, @Param("paramType") String paramType);

}
