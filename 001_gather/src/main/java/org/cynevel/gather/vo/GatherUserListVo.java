/*
 * List view for user records that carries a list of schedules beside the results. The nested query
 * combines six conditions from the search object, including a createTime window bounded by two
 * separate search fields. It sorts by username and then by createTime, both descending.
 */
package org.cynevel.gather.vo;

import java.util.List;

import org.cynevel.commons.query.Criteria;
import org.cynevel.commons.query.enums.Operator;
import org.cynevel.commons.query.sort.Order;
import org.cynevel.commons.query.sort.Sort;
import org.cynevel.gather.po.GatherSchedule;
import org.cynevel.gather.po.GatherUser;
import org.cynevel.gather.so.GatherUserSo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseListVo;

/**
 * 描述：数据池抓取用户表 ListVo<br>
 *
 */
public class GatherUserListVo extends BaseListVo<GatherUser, GatherUserSo, GatherUserListVo.GatherUserQuery> {

    /**
     * Schedule records held beside the user list; null until setGatherScheduleList runs, and the
     * getter returns the same reference.
     */
    private List<GatherSchedule> gatherScheduleList;
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = -840421873388822376L;

    /**
     * <p>Title: GatherUser</p>
     * <p>Description: 数据池抓取用户表查询实现</p>
     */
    public static class GatherUserQuery extends AbstractQuery<GatherUserSo> {
        /**
         * The constant serialVersionUID
         */
        private static final long serialVersionUID = 6508957310974262398L;

        /**
         * status, makeStatus and categoryId use EQ. createTime is added twice, so a record has to
         * pass both bounds. For example, with a begin of 10 and an end of 20, a record created at
         * 15 passes, while one created at 25 fails the LE bound.
         */
        @Override
        public Criteria getCriteria() {
            // The time range compares createTimeBegin and createTimeEnd with createTime. GE and LE
            // make both ends inclusive, username uses LIKE, and all conditions are joined with AND.
            Criteria criteria = Criteria.add("status", Operator.EQ, searchObject.getStatus())
                    .addAnd("username", Operator.LIKE, searchObject.getUsername())
                    .addAnd("makeStatus", Operator.EQ, searchObject.getMakeStatus())
                    .addAnd("createTime", Operator.GE, searchObject.getCreateTimeBegin())
                    .addAnd("createTime", Operator.LE, searchObject.getCreateTimeEnd())
                    .addAnd("categoryId", Operator.EQ, searchObject.getCategoryId());
            return criteria;
        }

        @Override
        public Sort getDefaultSort() {
            // Users are ordered by username in reverse, and users who share a username are ordered
            // newest createTime first.
            return new Sort(Order.desc("username"), Order.desc("createTime"));
        }
    }

    public List<GatherSchedule> getGatherScheduleList() {
        return gatherScheduleList;
    }

    public void setGatherScheduleList(List<GatherSchedule> gatherScheduleList) {
        this.gatherScheduleList = gatherScheduleList;
    }
}
