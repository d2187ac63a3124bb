package org.cynevel.gather.so;

import org.cynevel.gather.po.GatherDispatch;

/**
 * 描述：配置更新任务调度 查询对象<br>
 *
 */
public class GatherDispatchSo extends GatherDispatch {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = 954058591275406052L;
}
