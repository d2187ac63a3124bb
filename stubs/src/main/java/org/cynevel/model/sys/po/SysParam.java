/* Stand-in for the maker's org.cynevel.model.sys.po.SysParam (not served by any registry): one row of sys_param, a
 * system parameter of a site, found by module code, type and code (the cache key "PARAMS:site:module:type" holds a
 * map of code to SysParam). Only getParamValue is read by the code; the other columns are the lookup keys. */
package org.cynevel.model.sys.po;

import org.cynevel.commons.bean.IEntity;

public class SysParam implements IEntity<Integer> {

	private static final long serialVersionUID = 1L;

	private Integer id;
	private Integer siteId;
	private String module;
	private String paramType;
	private String paramCode;
	private String paramValue;

	@Override
	public Integer getId() {
		return id;
	}

	@Override
	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getSiteId() {
		return siteId;
	}

	public void setSiteId(Integer siteId) {
		this.siteId = siteId;
	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getParamType() {
		return paramType;
	}

	public void setParamType(String paramType) {
		this.paramType = paramType;
	}

	public String getParamCode() {
		return paramCode;
	}

	public void setParamCode(String paramCode) {
		this.paramCode = paramCode;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}
}
