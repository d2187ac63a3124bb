package org.cynevel.gather.so;

import org.cynevel.gather.po.GatherCategory;

/**
 * 描述：分类 查询对象<br>
 */
public class GatherCategorySo extends GatherCategory {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = -8565765248800142859L;
}
