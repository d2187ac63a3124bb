/*
 * Binds the category record, its search object and the nested query into a list view built on
 * BaseListVo. The nested GatherCategoryQuery reads no search fields and builds no conditions, and
 * it sorts results by id, highest first.
 */
package org.cynevel.gather.vo;

import org.cynevel.commons.query.Criteria;
import org.cynevel.commons.query.sort.Order;
import org.cynevel.commons.query.sort.Sort;
import org.cynevel.gather.po.GatherCategory;
import org.cynevel.gather.so.GatherCategorySo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseListVo;

/**
 * 描述：分类 ListVo<br>
 *
 */
public class GatherCategoryListVo extends BaseListVo<GatherCategory, GatherCategorySo, GatherCategoryListVo.GatherCategoryQuery> {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = 7817575983237634034L;

    /**
     * <p>Title: GatherCategory</p>
     * <p>Description: 分类查询实现</p>
     */
    public static class GatherCategoryQuery extends AbstractQuery<GatherCategorySo> {
        /**
         * The constant serialVersionUID
         */
        private static final long serialVersionUID = 845874477030715026L;

        /**
         * The local is set to null and returned unchanged, so every call returns null and no field
         * of the search object is read.
         */
        @Override
        public Criteria getCriteria() {
            Criteria criteria = null;
            return criteria;
        }

        @Override
        public Sort getDefaultSort() {
            // This is the only ordering this query declares: a single key, id, in descending
            // order.
            return new Sort(Order.desc("id"));
        }
    }
}
