/* Stand-in for the maker's org.cynevel.model.sys.vo.SysParamVo (not served by any registry): the system parameters
 * handed to a service in one call. */
package org.cynevel.model.sys.vo;

import java.io.Serializable;
import java.util.List;

import org.cynevel.model.sys.po.SysParam;

public class SysParamVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SysParam> entities;

	public List<SysParam> getEntities() {
		return entities;
	}

	public void setEntities(List<SysParam> entities) {
		this.entities = entities;
	}
}
