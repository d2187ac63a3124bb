/*
 * List view for schedule records that also carries a list of categories beside the results, set
 * and read through its accessors. The nested query joins four search fields with AND and sorts by
 * categoryId ascending only.
 */
package org.cynevel.gather.vo;

import java.util.List;

import org.cynevel.commons.query.Criteria;
import org.cynevel.commons.query.enums.Operator;
import org.cynevel.commons.query.sort.Order;
import org.cynevel.commons.query.sort.Sort;
import org.cynevel.gather.po.GatherCategory;
import org.cynevel.gather.po.GatherSchedule;
import org.cynevel.gather.so.GatherScheduleSo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseListVo;

/**
 * 描述：抓取流程任务对应表 ListVo<br>
 *
 */
public class GatherScheduleListVo extends BaseListVo<GatherSchedule, GatherScheduleSo, GatherScheduleListVo.GatherScheduleQuery> {
    /**
     * 抓取配置所属分类
     */
    private List<GatherCategory> gatherCategories;
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = -1743439317883988523L;

    /**
     * <p>Title: GatherSchedule</p>
     * <p>Description: 抓取流程任务对应表查询实现</p>
     */
    public static class GatherScheduleQuery extends AbstractQuery<GatherScheduleSo> {
        /**
         * The constant serialVersionUID
         */
        private static final long serialVersionUID = -7445868251436196689L;

        @Override
        public Criteria getCriteria() {
            // status, categoryId and type require equality, while name uses ILIKE. The four
            // conditions are chained with addAnd in that order, and each value comes straight from
            // the search object held by AbstractQuery.
            Criteria criteria = Criteria.add("status", Operator.EQ, searchObject.getStatus())
                    .addAnd("categoryId", Operator.EQ, searchObject.getCategoryId())
                    .addAnd("name", Operator.ILIKE, searchObject.getName())
                    .addAnd("type", Operator.EQ, searchObject.getType());
            return criteria;
        }

        @Override
        public Sort getDefaultSort() {
            // categoryId is the only sort key, so this sort sets no further order among records
            // that share a categoryId.
            return new Sort(Order.asc("categoryId"));
        }
    }

    /**
     * Returns the list reference passed to setGatherCategories, or null if it was never set.
     */
    public List<GatherCategory> getGatherCategories() {
        return gatherCategories;
    }

    public void setGatherCategories(List<GatherCategory> gatherCategories) {
        this.gatherCategories = gatherCategories;
    }
}
