/*
 * Single-record view for a category, joining GatherCategory and GatherCategorySo to BaseObjectVo
 * through the nested query. That query returns null criteria and declares no default sort.
 */
package org.cynevel.gather.vo;

import org.cynevel.commons.query.Criteria;
import org.cynevel.gather.po.GatherCategory;
import org.cynevel.gather.so.GatherCategorySo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseObjectVo;

/**
 * 描述：分类 Vo<br>
 *
 */
public class GatherCategoryVo extends BaseObjectVo<GatherCategory, GatherCategorySo, GatherCategoryVo.GatherCategoryQuery> {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = 2860175406165909221L;

    /**
     * <p>Title: GatherCategory</p>
     * <p>描述: 查询分类实现</p>
     */
    public static class GatherCategoryQuery extends AbstractQuery<GatherCategorySo> {
        /**
         * The constant serialVersionUID
         */
        private static final long serialVersionUID = -4356691766297491107L;

        /**
         * The local is never given another value, so each call returns null and the search object
         * plays no part.
         */
        @Override
        public Criteria getCriteria() {
            Criteria criteria = null;
            return criteria;
        }
    }
}
