/*
 * Binds the generic BaseService to the flow group mapper, VOs and entity with Integer ids, and
 * adds no behaviour of its own.
 */
package org.cynevel.gather.service;

import org.cynevel.gather.data.GatherFlowGroupMapper;
import org.cynevel.gather.iservice.IGatherFlowGroupService;
import org.cynevel.gather.po.GatherFlowGroup;
import org.cynevel.gather.vo.GatherFlowGroupListVo;
import org.cynevel.gather.vo.GatherFlowGroupVo;
import org.cynevel.service.support.BaseService;

public class GatherFlowGroupService extends BaseService<GatherFlowGroupMapper, GatherFlowGroupListVo, GatherFlowGroupVo, GatherFlowGroup, Integer> implements IGatherFlowGroupService{
	
}
