/*
 * Maps fixed string codes to Chinese display labels for dispatch-related data categories, exposing
 * both through ICodeEnum and a static code-to-label lookup.
 */
package org.cynevel.gather.model.param.enums;

import org.cynevel.commons.enums.ICodeEnum;

public enum DispatchTebEnum implements ICodeEnum {
	
	FLOWDATA("flowData", "流程动态"),
	
	CHANNELMAP("channelMap", "通道动态"),
	
	CHANNELDATA("channelData", "采集基础数据"),
	
	PLANTASKS("planTasks", "计划详情"),

	TASK("task", "线程详情"),
	
	FLOWDISPATCH("flowDispatch", "调度规则"),
	
	BASEUSER("baseUser", "使用用户详情"),
	
	LOGINUSERMAP("loginUser", "登录用户详情"),
	
	LOGINAFTERMAP("loginAfter", "登录后的详情"),
	
	LOGINHISTORY("loginHistory", "登录历史"),
	
	;
 
	private String code;
	private String trans;
	
	DispatchTebEnum(String code, String trans) {
		this.code = code;
		this.trans = trans;
	}

	@Override
	public String getCode() {
		return code;
	}

	@Override
	public String getTrans() {
		return trans;
	}

	/**
	 * Scans values() in declaration order and returns the label of the constant whose code
	 * matches, e.g. "loginUser" yields LOGINUSERMAP's label; an unknown or null code returns null.
	 */
	static public String getDispatchTebEnum(String code) {
		for (DispatchTebEnum dispatchTeb : DispatchTebEnum.values()) {
			if (dispatchTeb.getCode().equals(code))
				return dispatchTeb.getTrans();
		}
		return null;
	}

}
