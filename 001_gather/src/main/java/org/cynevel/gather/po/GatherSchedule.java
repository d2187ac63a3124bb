/*
 * Holds one scheduling entry as a mutable bean keyed by a Long id: its name, type, category, start
 * parameters, a cron expression string, status, an auto start flag, a result channel id, creation
 * and update times and user ids, and a version. Three flow ids, for the initial, business and
 * dynamic flows, are also carried, but their getters are marked @Nonpersistent and their
 * constants' comments give no db_column. Of the other getters only getCategoryId is marked
 * @Sortable. Setters store values as given; nothing here parses the cron string or checks any
 * code.
 */
package org.cynevel.gather.po;

import java.util.Date;

import org.cynevel.commons.bean.IEntity;
import org.cynevel.commons.support.Nonpersistent;
import org.cynevel.model.common.Sortable;

/**
 * 采集调度
 */
public class GatherSchedule implements IEntity<Long> {

    private static final long serialVersionUID = -2805705789855301836L;
	//columns START
	/**
	 * 采集调度ID       db_column: id 
	 */	
	public static final String PROP_ID = "id"; 
	/**
	 * 调度名称   db_column: name 
	 */	
	public static final String PROP_NAME = "name"; 
	/**
	 * 初始流程ID
	 */	
	public static final String PROP_INIT_FLOW_ID = "initFlowId"; 
	/**
	 * 业务流程ID
	 */	
	public static final String PROP_BUSINESS_FLOW_ID = "businessFlowId";
	/**
	 * 动态流程ID
	 */	
	public static final String PROP_DYNAMIC_FLOW_ID = "dynamicFlowId";
	/**
	 * 调度类型,1=业务流程,2=测试流程   db_column: type 
	 */	
	public static final String PROP_TYPE = "type";
	/**
	 * 分类ID   db_column: category_id 
	 */	
	public static final String PROP_CATEGORY_ID = "categoryId";
	/**
	 * 起始参数   db_column: init_user_info 
	 */	
	public static final String PROP_INIT_USER_INFO = "initUserInfo"; 
	/**
	 * cron表达式   db_column: cron_expressions 
	 */	
	public static final String PROP_CRON_EXPRESSIONS = "cronExpressions"; 
	/**
	 * 状态   db_column: status 
	 */	
	public static final String PROP_STATUS = "status"; 
	/**
	 * 启动/取消调度   db_column: auto_start 
	 */	
	public static final String PROP_AUTO_START = "autoStart"; 
	/**
	 * 结果输出渠道ID   db_column: result_channel_id 
	 */	
	public static final String PROP_RESULT_CHANNEL_ID = "resultChannelId"; 
	/**
	 * 创建时间   db_column: create_time 
	 */	
	public static final String PROP_CREATE_TIME = "createTime"; 
	/**
	 * 修改时间   db_column: update_time 
	 */	
	public static final String PROP_UPDATE_TIME = "updateTime"; 
	/**
	 * 创建人ID   db_column: create_user_id 
	 */	
	public static final String PROP_CREATE_USER_ID = "createUserId"; 
	/**
	 * 修改人ID   db_column: update_user_id 
	 */	
	public static final String PROP_UPDATE_USER_ID = "updateUserId"; 
	/**
	 * 版本号   db_column: version 
	 */	
	public static final String PROP_VERSION = "version"; 
	//columns END

	public GatherSchedule(){
	}

	/**
	 * Sets only the id; every other field, including the three flow ids, starts null.
	 */
	public GatherSchedule(
		Long id
	){
		this.id = id;
	}

	//columns START
	/**
	 * 采集调度ID       db_column: id 
	 */	
	@Override
	public Long getId(){
		return this.id; 
	}
		
	@Override
	public void setId(Long value) {
		this.id = value;
	}
	
		    
	/**
	 * 调度名称       db_column: name 
	 */ 
	
	public String getName() {     
		return name; 
	} 
	public void setName(String value) {
		this.name = value;
	}
	
	
	@Nonpersistent
	public String getInitFlowId() {
		return initFlowId;
	}

	public void setInitFlowId(String initFlowId) {
		this.initFlowId = initFlowId;
	}

	@Nonpersistent
	public String getBusinessFlowId() {
		return businessFlowId;
	}

	public void setBusinessFlowId(String businessFlowId) {
		this.businessFlowId = businessFlowId;
	}

	@Nonpersistent
	public String getDynamicFlowId() {
		return dynamicFlowId;
	}

	public void setDynamicFlowId(String dynamicFlowId) {
		this.dynamicFlowId = dynamicFlowId;
	}

	/**
	 * 调度类型       db_column: type 
	 */ 
	
	public String getType() {     
		return type; 
	} 
	/**
	 * type is kept as a String although its constant's comment lists numeric codes, so a test for
	 * a business schedule must compare against "1", not the integer 1.
	 */
	public void setType(String value) {
		this.type = value;
	}	    
	/**
	 * 分类ID       db_column: category_id 
	 */ 
	@Sortable
	public String getCategoryId() {     
		return categoryId; 
	} 
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}	    
	/**
	 * 起始参数       db_column: init_user_info 
	 */ 
	
	public String getInitUserInfo() {     
		return initUserInfo; 
	} 
	public void setInitUserInfo(String value) {
		this.initUserInfo = value;
	}	    
	/**
	 * cron表达式       db_column: cron_expressions 
	 */ 
	
	public String getCronExpressions() {     
		return cronExpressions; 
	} 
	/**
	 * The cron expression is stored as raw text; no syntax check is made here, so an invalid
	 * expression is accepted unchanged.
	 */
	public void setCronExpressions(String value) {
		this.cronExpressions = value;
	}	    
	/**
	 * 状态       db_column: status 
	 */ 
	
	public Integer getStatus() {     
		return status; 
	} 
	public void setStatus(Integer value) {
		this.status = value;
	}	    
	/**
	 * 启动/取消调度       db_column: auto_start 
	 */ 
	
	public String getAutoStart() {     
		return autoStart; 
	} 
	/**
	 * autoStart is a String flag, not a Boolean, so its start and cancel states depend entirely on
	 * the text stored.
	 */
	public void setAutoStart(String value) {
		this.autoStart = value;
	}	    
	/**
	 * 结果输出渠道ID
	 */ 
	
	public Long getResultChannelId() {     
		return resultChannelId; 
	} 
	/**
	 * resultChannelId is a boxed Long, so an unset channel reads as null rather than zero.
	 */
	public void setResultChannelId(Long value) {
		this.resultChannelId = value;
	}	    
	/**
	 * 创建时间       db_column: create_time 
	 */ 
	
	public Date getCreateTime() {     
		return createTime; 
	} 
	public void setCreateTime(Date value) {
		this.createTime = value;
	}	    
	/**
	 * 修改时间       db_column: update_time 
	 */ 
	
	public Date getUpdateTime() {     
		return updateTime; 
	} 
	/**
	 * Neither the update time nor the update user id is filled in by the bean itself; the caller
	 * must set both on each change.
	 */
	public void setUpdateTime(Date value) {
		this.updateTime = value;
	}	    
	/**
	 * 创建人ID       db_column: create_user_id 
	 */ 
	
	public Long getCreateUserId() {     
		return createUserId; 
	} 
	public void setCreateUserId(Long value) {
		this.createUserId = value;
	}	    
	/**
	 * 修改人ID       db_column: update_user_id 
	 */ 
	
	public Long getUpdateUserId() {     
		return updateUserId; 
	} 
	public void setUpdateUserId(Long value) {
		this.updateUserId = value;
	}	    
	/**
	 * 版本号       db_column: version 
	 */ 
	
	public String getVersion() {     
		return version; 
	} 
	/**
	 * version is free text; nothing here compares or increments it.
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	//columns END 
	private Long id;
    private String name;
    private String initFlowId;
    private String businessFlowId;
    private String dynamicFlowId;
    private String type;
    private String categoryId;
    private String initUserInfo;
    private String cronExpressions;
    private Integer status;    	
    private String autoStart;
    private Long resultChannelId;
    private Date createTime;
    private Date updateTime;
    private Long createUserId;
    private Long updateUserId;
    private String version;

}
