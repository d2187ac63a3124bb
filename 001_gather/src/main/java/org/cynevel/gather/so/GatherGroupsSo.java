package org.cynevel.gather.so;

import org.cynevel.gather.po.GatherGroups;

/**
 * 描述：抓取组信息 查询对象<br>
 *
 */
public class GatherGroupsSo extends GatherGroups {
    /**
     * The constant serialVersionUID
     */
    private static final long serialVersionUID = -4087318480049670836L;
}
