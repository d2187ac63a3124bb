/*
 * Single-record view for a flow definition, joining GatherFlow and GatherFlowSo to BaseObjectVo.
 * Its nested query builds no criteria and declares no default sort.
 */
package org.cynevel.gather.vo;

import org.cynevel.commons.query.Criteria;
import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.so.GatherFlowSo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseObjectVo;

/**
 * 描述：抓取流程定义 Vo<br>
 */
public class GatherFlowVo extends BaseObjectVo<GatherFlow, GatherFlowSo, GatherFlowVo.GatherFlowQuery> {

    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = 1653007805348850737L;

    /**
     * <p>Title: GatherFlow</p>
     * <p>描述: 查询抓取流程定义实现</p>
     */
    public static class GatherFlowQuery extends AbstractQuery<GatherFlowSo> {

        /**
         * The constant serialVersionUID
         */
        private static final long serialVersionUID = 7692215126367405976L;

        /**
         * Each call returns null because the local is never reassigned, so no condition is built
         * from the search object.
         */
        @Override
        public Criteria getCriteria() {
            Criteria criteria = null;
            return criteria;
        }
    }

}
