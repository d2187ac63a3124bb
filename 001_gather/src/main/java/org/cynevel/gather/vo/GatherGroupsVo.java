/*
 * Single-record view for groups, pairing GatherGroups and GatherGroupsSo under BaseObjectVo. Its
 * nested query returns null criteria and declares no default sort.
 */
package org.cynevel.gather.vo;

import org.cynevel.commons.query.Criteria;
import org.cynevel.gather.po.GatherGroups;
import org.cynevel.gather.so.GatherGroupsSo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseObjectVo;

/**
 * 描述：抓取组信息 Vo<br>
 *
 */
public class GatherGroupsVo extends BaseObjectVo<GatherGroups, GatherGroupsSo, GatherGroupsVo.GatherGroupsQuery> {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = 8388109668061524479L;

    /**
     * <p>Title: GatherGroups</p>
     * <p>Description: 查询抓取组信息 实现</p>
     */
    public static class GatherGroupsQuery extends AbstractQuery<GatherGroupsSo> {
        /**
         * The constant serialVersionUID
         */
        private static final long serialVersionUID = 1126683399357415667L;

        /**
         * The local is initialised to null and returned as is, so every call returns null without
         * reading the search object.
         */
        @Override
        public Criteria getCriteria() {
            Criteria criteria = null;
            return criteria;
        }
    }

}
