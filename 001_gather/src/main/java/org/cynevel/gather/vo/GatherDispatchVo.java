/*
 * Single-record view for one dispatch that also holds a list of GatherFlow records, set and read
 * only through its accessors. The nested query returns null criteria and declares no default sort.
 */
package org.cynevel.gather.vo;

import java.util.List;

import org.cynevel.commons.query.Criteria;
import org.cynevel.gather.po.GatherDispatch;
import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.so.GatherDispatchSo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseObjectVo;

/**
 * 描述：配置更新任务调度 Vo<br>
 *
 */
public class GatherDispatchVo extends BaseObjectVo<GatherDispatch, GatherDispatchSo, GatherDispatchVo.GatherDispatchQuery> {
    /**
     * Flow records kept beside the dispatch; null until setGatherFlowList runs, and
     * getGatherFlowList returns the same list reference that was set.
     */
    private List<GatherFlow> gatherFlowList;
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = -7074950465201972484L;

    /**
     * <p>Title: GatherDispatch</p>
     * <p>Description: 查询配置更新任务调度 实现</p>
     */
    public static class GatherDispatchQuery extends AbstractQuery<GatherDispatchSo> {
        /**
         * The constant serialVersionUID
         */
        private static final long serialVersionUID = 2147157188200732100L;

        /**
         * The local stays null, so every call returns null without reading the search object.
         */
        @Override
        public Criteria getCriteria() {
            Criteria criteria = null;
            return criteria;
        }
    }

    public List<GatherFlow> getGatherFlowList() {
        return gatherFlowList;
    }

    public void setGatherFlowList(List<GatherFlow> gatherFlowList) {
        this.gatherFlowList = gatherFlowList;
    }
}
