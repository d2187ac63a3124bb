/*
 * List view for dispatch records that also carries lookup data beside the results: a String-keyed
 * map of flows, a String-keyed map of dispatches and a list of schedules. The nested query turns
 * four fields of the search object into AND-joined conditions and sorts by flowId ascending.
 * Nothing in this class fills the three extra fields, so they are set and read only through their
 * accessors.
 */
package org.cynevel.gather.vo;

import java.util.List;
import java.util.Map;

import org.cynevel.commons.query.Criteria;
import org.cynevel.commons.query.enums.Operator;
import org.cynevel.commons.query.sort.Order;
import org.cynevel.commons.query.sort.Sort;
import org.cynevel.gather.po.GatherDispatch;
import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.po.GatherSchedule;
import org.cynevel.gather.so.GatherDispatchSo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseListVo;

/**
 * 描述：配置更新任务调度 ListVo<br>
 *
 */
public class GatherDispatchListVo extends BaseListVo<GatherDispatch, GatherDispatchSo, GatherDispatchListVo.GatherDispatchQuery> {

    /**
     * Flow records keyed by String; stays null until setGatherFlowMap is called, and the getter
     * returns the same map reference that was set.
     */
    private Map<String, GatherFlow> gatherFlowMap;

    /**
     * Dispatch records keyed by String; null until setDispatchMap is called.
     */
    private Map<String, GatherDispatch> dispatchMap;

    /**
     * Schedule records held beside the dispatch list; null until setGatherSchedules is called.
     */
    private List<GatherSchedule> gatherSchedules;
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = -9169107166108832501L;

    /**
     * <p>Title: GatherDispatch</p>
     * <p>Description: 配置更新任务调度查询实现</p>
     */
    public static class GatherDispatchQuery extends AbstractQuery<GatherDispatchSo> {
        /**
         * The constant serialVersionUID
         */
        private static final long serialVersionUID = 4638903287032681643L;

        @Override
        public Criteria getCriteria() {
            // Conditions are chained in a fixed order: name and flowId use ILIKE, while status and
            // isCalculation use EQ, all joined by addAnd. Each value is taken directly from the
            // search object held by AbstractQuery. The string keys name the properties being
            // compared.
            Criteria criteria = Criteria.add("name", Operator.ILIKE, searchObject.getName())
                    .addAnd("status", Operator.EQ, searchObject.getStatus())
                    .addAnd("flowId", Operator.ILIKE, searchObject.getFlowId())
                    .addAnd("isCalculation", Operator.EQ, searchObject.getIsCalculation());
            return criteria;
        }

        @Override
        public Sort getDefaultSort() {
            // Ordering by flowId ascending places dispatches that share a flowId next to each
            // other.
            return new Sort(Order.asc("flowId"));
        }
    }

    public Map<String, GatherFlow> getGatherFlowMap() {
        return gatherFlowMap;
    }

    public void setGatherFlowMap(Map<String, GatherFlow> gatherFlowMap) {
        this.gatherFlowMap = gatherFlowMap;
    }

    public Map<String, GatherDispatch> getDispatchMap() {
        return dispatchMap;
    }

    public void setDispatchMap(Map<String, GatherDispatch> dispatchMap) {
        this.dispatchMap = dispatchMap;
    }

    public List<GatherSchedule> getGatherSchedules() {
        return gatherSchedules;
    }

    public void setGatherSchedules(List<GatherSchedule> gatherSchedules) {
        this.gatherSchedules = gatherSchedules;
    }
}
