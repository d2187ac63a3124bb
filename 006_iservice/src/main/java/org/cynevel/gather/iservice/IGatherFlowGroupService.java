/*
 * Declares the flow-group service, which only inherits the shared base operations, typed to the
 * flow-group VOs, entity and Integer.
 */
package org.cynevel.gather.iservice;

import org.cynevel.gather.po.GatherFlowGroup;
import org.cynevel.gather.vo.GatherFlowGroupListVo;
import org.cynevel.gather.vo.GatherFlowGroupVo;
import org.cynevel.iservice.support.IBaseService;

public interface IGatherFlowGroupService extends IBaseService<GatherFlowGroupListVo, GatherFlowGroupVo, GatherFlowGroup, Integer> {

}
