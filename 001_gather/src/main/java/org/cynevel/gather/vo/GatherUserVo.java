/*
 * Single-record view for user records, joining GatherUser and GatherUserSo to BaseObjectVo. Its
 * nested query returns null criteria and declares no default sort.
 */
package org.cynevel.gather.vo;

import org.cynevel.commons.query.Criteria;
import org.cynevel.gather.po.GatherUser;
import org.cynevel.gather.so.GatherUserSo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseObjectVo;

/**
 * 描述：数据池抓取用户表 Vo<br>
 *
 */
public class GatherUserVo extends BaseObjectVo<GatherUser, GatherUserSo, GatherUserVo.GatherUserQuery> {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = 4699774069762165616L;

    /**
     * <p>Title: GatherUser</p>
     * <p>Description: 查询数据池抓取用户表 实现</p>
     */
    public static class GatherUserQuery extends AbstractQuery<GatherUserSo> {
        /**
         * The constant serialVersionUID
         */
        private static final long serialVersionUID = 1337140007917643398L;

        /**
         * The local is initialised to null and returned unchanged, so every call returns null
         * without reading the search object.
         */
        @Override
        public Criteria getCriteria() {
            Criteria criteria = null;
            return criteria;
        }
    }

}
