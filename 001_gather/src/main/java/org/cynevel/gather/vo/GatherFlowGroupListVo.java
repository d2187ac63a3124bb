/*
 * List view joining GatherFlowGroup and GatherFlowGroupSo to BaseListVo. Unlike the dispatch,
 * flow, group, schedule and user list views, its nested query builds no conditions and declares no
 * default sort.
 */
package org.cynevel.gather.vo;

import org.cynevel.commons.query.Criteria;
import org.cynevel.gather.po.GatherFlowGroup;
import org.cynevel.gather.so.GatherFlowGroupSo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseListVo;

/**
 * 描述：流程关联组 ListVo<br>
 *
 */
public class GatherFlowGroupListVo extends BaseListVo<GatherFlowGroup, GatherFlowGroupSo, GatherFlowGroupListVo.GatherFlowGroupQuery> {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = -4760441227870905072L;

    /**
     * <p>Title: GatherFlowGroup</p>
     * <p>Description: 流程关联组查询实现</p>
     */
    public static class GatherFlowGroupQuery extends AbstractQuery<GatherFlowGroupSo> {
        /**
         * The constant serialVersionUID
         */
        private static final long serialVersionUID = -307204857992862129L;

        /**
         * The local is never assigned anything but null, so each call returns null and no search
         * field is read.
         */
        @Override
        public Criteria getCriteria() {
            Criteria criteria = null;
            return criteria;
        }
    }

}
