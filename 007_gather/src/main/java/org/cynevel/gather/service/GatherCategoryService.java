/*
 * Builds on the generic BaseService support and exposes all gather categories as a map keyed by
 * id.
 */
package org.cynevel.gather.service;

import java.util.List;
import java.util.Map;

import org.cynevel.commons.collections.CollectionTool;
import org.cynevel.gather.data.GatherCategoryMapper;
import org.cynevel.gather.iservice.IGatherCategoryService;
import org.cynevel.gather.po.GatherCategory;
import org.cynevel.gather.vo.GatherCategoryListVo;
import org.cynevel.gather.vo.GatherCategoryVo;
import org.cynevel.service.support.BaseService;

public class GatherCategoryService extends BaseService<GatherCategoryMapper, GatherCategoryListVo, GatherCategoryVo, GatherCategory, String>
implements IGatherCategoryService{

	public Map<String, GatherCategory> loadGatherCategory() {
		// An unfilled list VO is passed, and toEntityMap then keys each entity by its "id"
		// property as a String.
		List<GatherCategory> gatherCategory = this.allSearch(new GatherCategoryListVo());
		return CollectionTool.toEntityMap(gatherCategory,"id", String.class);
	}
}
