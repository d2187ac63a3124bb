/*
 * Single-record view for schedule records, joining GatherSchedule and GatherScheduleSo to
 * BaseObjectVo. The nested query returns null criteria and declares no default sort.
 */
package org.cynevel.gather.vo;

import org.cynevel.commons.query.Criteria;
import org.cynevel.gather.po.GatherSchedule;
import org.cynevel.gather.so.GatherScheduleSo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseObjectVo;

/**
 * 描述：抓取流程任务对应表 Vo<br>
 *
 */
public class GatherScheduleVo extends BaseObjectVo<GatherSchedule, GatherScheduleSo, GatherScheduleVo.GatherScheduleQuery> {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = 2022094491972553645L;

    /**
     * <p>Title: GatherSchedule</p>
     * <p>Description: 查询抓取流程任务对应表 实现</p>
     */
    public static class GatherScheduleQuery extends AbstractQuery<GatherScheduleSo> {
        /**
         * The constant serialVersionUID
         */
        private static final long serialVersionUID = 10669309228066918L;

        /**
         * The local is never reassigned, so each call returns null and no field of the search
         * object is consulted.
         */
        @Override
        public Criteria getCriteria() {
            Criteria criteria = null;
            return criteria;
        }
    }

}
