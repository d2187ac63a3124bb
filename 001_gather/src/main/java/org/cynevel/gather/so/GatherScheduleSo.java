package org.cynevel.gather.so;

import org.cynevel.gather.po.GatherSchedule;

/**
 * 描述：抓取流程任务对应表 查询对象<br>
 *
 */
public class GatherScheduleSo extends GatherSchedule {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = 3021928892148044350L;
}
