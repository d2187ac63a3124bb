package org.cynevel.gather.data;

import java.util.Map;

import org.cynevel.data.rdb.mybatis.IBaseMapper;
import org.cynevel.gather.po.GatherFlowGroup;

/**
 * 工作流和用户组的关联
 */
public interface GatherFlowGroupMapper extends IBaseMapper<GatherFlowGroup,Integer> {

    /**
     * 批量插入
     */
    Integer batchInsertNotExist(Map params);
}
