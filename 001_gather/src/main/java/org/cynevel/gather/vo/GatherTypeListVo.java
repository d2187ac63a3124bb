/*
 * List view for type definitions, joining GatherType and GatherTypeSo to BaseListVo. Its nested
 * query builds no conditions and declares no default sort.
 */
package org.cynevel.gather.vo;

import org.cynevel.commons.query.Criteria;
import org.cynevel.gather.po.GatherType;
import org.cynevel.gather.so.GatherTypeSo;
import org.cynevel.model.common.AbstractQuery;
import org.cynevel.model.common.BaseListVo;

/**
 * 描述：流程类型定义<br>
 *
 */
public class GatherTypeListVo extends BaseListVo<GatherType, GatherTypeSo, GatherTypeListVo.GatherTypeQuery> {
	/**
	 * The constant serialVersionUID
	 */
	private static final long serialVersionUID = 8832092967946444120L;

	/**
	 * <p>Title: GatherType</p>
	 * <p>描述: 流程类型定义查询实现</p>
	 */
	public static class GatherTypeQuery extends AbstractQuery<GatherTypeSo> {
		/**
		 * The constant serialVersionUID
		 */
		private static final long serialVersionUID = -7526107191548175104L;
		/**
		 * The local stays null, so every call returns null and no search field is read.
		 */
		@Override
		public Criteria getCriteria() {
			Criteria criteria = null;
			return criteria;
		}
	}

}
