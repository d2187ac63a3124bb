/*
 * Single-record view for flow groups, pairing GatherFlowGroup with its search object under
 * BaseObjectVo. The nested query supplies no criteria and declares no default sort.
 */
package org.cynevel.gather.vo;

import org.cynevel.commons.query.Criteria;
import org.cynevel.gather.po.GatherFlowGroup;
import org.cynevel.gather.so.GatherFlowGroupSo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseObjectVo;

/**
 * 描述：流程关联组 Vo<br>
 *
 */
public class GatherFlowGroupVo extends BaseObjectVo<GatherFlowGroup, GatherFlowGroupSo, GatherFlowGroupVo.GatherFlowGroupQuery> {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = -8427446119437121901L;

    /**
     * <p>Title: GatherFlowGroup</p>
     * <p>Description: 查询流程关联组 实现</p>
     */
    public static class GatherFlowGroupQuery extends AbstractQuery<GatherFlowGroupSo> {
        /**
         * The constant serialVersionUID
         */
        private static final long serialVersionUID = 6992300314681788378L;

        /**
         * Returns null on every call because the local is never reassigned, so the search object's
         * fields play no part here.
         */
        @Override
        public Criteria getCriteria() {
            Criteria criteria = null;
            return criteria;
        }
    }

}
