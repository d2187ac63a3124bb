/*
 * Builds on the generic BaseService support and exposes all gather types as a map keyed by id.
 */
package org.cynevel.gather.service;

import java.util.List;
import java.util.Map;

import org.cynevel.commons.collections.CollectionTool;
import org.cynevel.gather.data.GatherTypeMapper;
import org.cynevel.gather.iservice.IGatherTypeService;
import org.cynevel.gather.po.GatherType;
import org.cynevel.gather.vo.GatherTypeListVo;
import org.cynevel.gather.vo.GatherTypeVo;
import org.cynevel.service.support.BaseService;

public class GatherTypeService extends BaseService<GatherTypeMapper, GatherTypeListVo, GatherTypeVo, GatherType, String>
implements IGatherTypeService{
	
	
	public Map<String, GatherType> load() {
		// Searches with an unfilled list VO, then keys each result by its "id" property as a
		// String.
		List<GatherType> gatherType = this.allSearch(new GatherTypeListVo());
		return CollectionTool.toEntityMap(gatherType,"id", String.class);
	}
}
