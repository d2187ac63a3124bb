/*
 * MyBatis mapper for GatherType rows keyed by String, with a select that takes a GatherType object
 * as its parameter.
 */
package org.cynevel.gather.data;

import java.util.List;

import org.cynevel.data.rdb.mybatis.IBaseMapper;
import org.cynevel.gather.po.GatherType;

/**
 * 采集类型
 */
public interface GatherTypeMapper extends IBaseMapper<GatherType,String> {

    List<GatherType> selectGatherType(GatherType gatherType);
}
