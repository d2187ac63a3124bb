/*
 * List view for groups that carries a list of schedules beside the results. The nested query joins
 * four search fields with AND and sorts by name ascending, then by createTime descending. The
 * schedule list is filled and read only through its accessors.
 */
package org.cynevel.gather.vo;

import java.util.List;

import org.cynevel.commons.query.Criteria;
import org.cynevel.commons.query.enums.Operator;
import org.cynevel.commons.query.sort.Order;
import org.cynevel.commons.query.sort.Sort;
import org.cynevel.gather.po.GatherGroups;
import org.cynevel.gather.po.GatherSchedule;
import org.cynevel.gather.so.GatherGroupsSo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseListVo;

/**
 * 描述：抓取组信息 ListVo<br>
 *
 */
public class GatherGroupsListVo extends BaseListVo<GatherGroups, GatherGroupsSo, GatherGroupsListVo.GatherGroupsQuery> {

    /**
     * Schedule records held beside the group list; null until setGatherSchedules runs, and the
     * getter returns the same reference.
     */
    private List<GatherSchedule> gatherSchedules;
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = 8505688236279584593L;

    /**
     * <p>Title: GatherGroups</p>
     * <p>Description: 抓取组信息查询实现</p>
     */
    public static class GatherGroupsQuery extends AbstractQuery<GatherGroupsSo> {
        /**
         * The constant serialVersionUID
         */
        private static final long serialVersionUID = -7278319766691164755L;

        @Override
        public Criteria getCriteria() {
            // name uses LIKE, while id, status and categoryId use EQ. The id condition means a
            // search object that carries an id narrows this list query to the group with that id,
            // and it is joined to the other conditions with addAnd.
            Criteria criteria = Criteria.add("name", Operator.LIKE, searchObject.getName())
                    .addAnd("id", Operator.EQ, searchObject.getId())
                    .addAnd("status", Operator.EQ, searchObject.getStatus())
                    .addAnd("categoryId", Operator.EQ, searchObject.getCategoryId());
            return criteria;
        }

        @Override
        public Sort getDefaultSort() {
            // Groups are ordered by name ascending; groups with the same name are ordered newest
            // first. For example, of two groups named g created at times 2 and 7, the one created
            // at 7 is listed first.
            return new Sort(Order.asc("name"), Order.desc("createTime"));
        }
    }

    public List<GatherSchedule> getGatherSchedules() {
        return gatherSchedules;
    }

    public void setGatherSchedules(List<GatherSchedule> gatherSchedules) {
        this.gatherSchedules = gatherSchedules;
    }
}
