package org.cynevel.gather.so;

import org.cynevel.gather.po.GatherFlow;

/**
 * 描述：抓取流程定义 查询对象<br>
 *
 */
public class GatherFlowSo extends GatherFlow {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = -8317792049466503874L;
}
