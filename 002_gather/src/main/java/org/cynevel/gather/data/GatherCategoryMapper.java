package org.cynevel.gather.data;

import org.cynevel.data.rdb.mybatis.IBaseMapper;
import org.cynevel.gather.po.GatherCategory;

/**
 * Keyed by String id; all queries come from the inherited base mapper.
 */
public interface GatherCategoryMapper extends IBaseMapper<GatherCategory,String>{

}
