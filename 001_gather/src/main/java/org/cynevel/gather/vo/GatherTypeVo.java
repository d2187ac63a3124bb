/*
 * Single-record view for type definitions, pairing GatherType with GatherTypeSo under
 * BaseObjectVo. The nested query contributes neither criteria nor a default sort.
 */
package org.cynevel.gather.vo;

import org.cynevel.commons.query.Criteria;
import org.cynevel.gather.po.GatherType;
import org.cynevel.gather.so.GatherTypeSo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseObjectVo;

/**
 * 描述：流程类型定义 Vo<br>
 *
 */
public class GatherTypeVo extends BaseObjectVo<GatherType, GatherTypeSo, GatherTypeVo.GatherTypeQuery> {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = 5361376205743404537L;

    /**
     * <p>Title: GatherType</p>
     * <p>Description: 查询流程类型定义 实现</p>
     */
    public static class GatherTypeQuery extends AbstractQuery<GatherTypeSo> {
        /**
         * The constant serialVersionUID
         */
        private static final long serialVersionUID = -4381295714453998335L;

        /**
         * Each call returns null because the local is never reassigned, and the search object is
         * not read.
         */
        @Override
        public Criteria getCriteria() {
            Criteria criteria = null;
            return criteria;
        }
    }

}
