/*
 * List view for flow definitions that also carries a list of schedules and a list of groups beside
 * the results. The nested query maps five search fields to AND-joined conditions and sorts by
 * categoryId, then typeId, then newest createTime. Both extra lists are plain holders: they stay
 * null until their setters run, and the getters return them as set.
 */
package org.cynevel.gather.vo;

import java.util.List;

import org.cynevel.commons.query.Criteria;
import org.cynevel.commons.query.enums.Operator;
import org.cynevel.commons.query.sort.Order;
import org.cynevel.commons.query.sort.Sort;
import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.po.GatherGroups;
import org.cynevel.gather.po.GatherSchedule;
import org.cynevel.gather.so.GatherFlowSo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseListVo;

/**
 * 描述：抓取流程定义 ListVo<br>
 *
 */
public class GatherFlowListVo extends BaseListVo<GatherFlow, GatherFlowSo, GatherFlowListVo.GatherFlowQuery> {

    /**
     * Schedule records held beside the flow list; null until setGatherSchedules is called.
     */
    private List<GatherSchedule> gatherSchedules;

    /**
     * Holds GatherGroups records rather than a list view object; null until setGroupsListVo is
     * called.
     */
    private List<GatherGroups> groupsListVo;
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = -8504037345093238458L;

    /**
     * <p>Title: GatherFlow</p>
     * <p>Description: 抓取流程定义查询实现</p>
     */
    public static class GatherFlowQuery extends AbstractQuery<GatherFlowSo> {
        /**
         * The constant serialVersionUID
         */
        private static final long serialVersionUID = -8484704237001140201L;

        @Override
        public Criteria getCriteria() {
            // typeId uses LIKE and configName uses ILIKE, while status, flowType and categoryId
            // use EQ. addAnd joins all five conditions, so a record must meet every condition the
            // query layer applies.
            Criteria criteria = Criteria.add("typeId", Operator.LIKE, searchObject.getTypeId())
                    .addAnd("configName", Operator.ILIKE, searchObject.getConfigName())
                    .addAnd("status", Operator.EQ, searchObject.getStatus())
                    .addAnd("flowType", Operator.EQ, searchObject.getFlowType())
                    .addAnd("categoryId", Operator.EQ, searchObject.getCategoryId());
            return criteria;
        }

        @Override
        public Sort getDefaultSort() {
            // Three-key order: categoryId ascending, then typeId ascending within a category, then
            // createTime descending. For example, if two flows share category 1 and type A, the
            // one created at time 5 comes before the one created at time 3.
            return new Sort(Order.asc("categoryId"), Order.asc("typeId"), Order.desc("createTime"));
        }
    }

    public List<GatherSchedule> getGatherSchedules() {
        return gatherSchedules;
    }

    public void setGatherSchedules(List<GatherSchedule> gatherSchedules) {
        this.gatherSchedules = gatherSchedules;
    }

    public List<GatherGroups> getGroupsListVo() {
        return groupsListVo;
    }

    public void setGroupsListVo(List<GatherGroups> groupsListVo) {
        this.groupsListVo = groupsListVo;
    }
}
