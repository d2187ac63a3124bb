package org.cynevel.gather.so;

import org.cynevel.gather.po.GatherType;

/**
 * 描述：流程类型定义 查询对象<br>
 *
 */
public class GatherTypeSo extends GatherType {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = 4079904516733399568L;
}
