/*
 * MyBatis mapper for GatherDispatch rows keyed by Integer. It adds flow-id lookups for uniqueness
 * checks and a count and list pair that pages dispatch queries.
 */
package org.cynevel.gather.data;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.cynevel.data.rdb.mybatis.IBaseMapper;
import org.cynevel.gather.po.GatherDispatch;

public interface GatherDispatchMapper extends IBaseMapper<GatherDispatch,Integer> {

    /**
     * 定时器唯一标识的查询
     */
    List<GatherDispatch> selectFlowId();

    /**
     * 校验定时器唯一性
     */
    GatherDispatch FlowIdIsOnly(@Param("flowId") String flowId);

    /**
     * Pass the same params map as queryDispatchList so the total matches the listed rows.
     */
    int countQueryDispatch(Map params);

    List<GatherDispatch> queryDispatchList(Map params);


}
