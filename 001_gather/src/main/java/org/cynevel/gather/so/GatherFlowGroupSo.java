package org.cynevel.gather.so;

import org.cynevel.gather.po.GatherFlowGroup;

/**
 * 描述：流程关联组 查询对象<br>
 *
 */
public class GatherFlowGroupSo extends GatherFlowGroup {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = -2205889468283616049L;
}
