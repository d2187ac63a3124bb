/*
 * Holds one group as a mutable bean keyed by an Integer id: a name, remarks, status, a usage
 * count, the creating user, creation and update times, a level and a category id. Each PROP_
 * constant names a bean property that has a getter/setter pair. Setters store values unchecked.
 * The getters up to getUpdateTime are marked @Sortable; those for groupLevel and categoryId,
 * declared after the fields, are not.
 */
package org.cynevel.gather.po;

import java.util.Date;

import org.cynevel.commons.bean.IEntity;
import org.cynevel.model.common.Sortable;

public class GatherGroups implements IEntity<Integer> {
	private static final long serialVersionUID = 6919870505321088980L;
	//columns START
	/**
	 * id       db_column: id 
	 */	
	
	public static final String PROP_ID = "id"; 
	/**
	 * 分组名称   db_column: name 
	 */	
	public static final String PROP_NAME = "name"; 
	/**
	 * 分组备注   db_column: remakes 
	 */	
	public static final String PROP_REMAKES = "remakes"; 
	/**
	 * 状态   db_column: status 
	 */	
	public static final String PROP_STATUS = "status"; 
	/**
	 * 使用数量   db_column: use_count 
	 */	
	public static final String PROP_USE_COUNT = "useCount"; 
	/**
	 * 创建人   db_column: create_user 
	 */	
	public static final String PROP_CREATE_USER = "createUser"; 
	/**
	 * 创建时间   db_column: create_time 
	 */	
	public static final String PROP_CREATE_TIME = "createTime"; 
	/**
	 * 修改时间   db_column: update_time 
	 */	
	public static final String PROP_UPDATE_TIME = "updateTime";
	/**
	 * 分组级别
	 */	
	public static final String PROP_GROUP_LEVEL = "groupLevel";
	
	/**
	 * This constant has no column note; the categoryId property it names is held as a String,
	 * unlike the Integer id, status and count fields.
	 */
	public static final String PROP_CATEGORY_ID = "categoryId";
	//columns END

	public GatherGroups(){
	}

	public GatherGroups(
		Integer id
	){
		this.id = id;
	}

	//columns START
	/**
	 * id       db_column: id 
	 */	
	@Override
	@Sortable 	
	public Integer getId(){
		return this.id; 
	}
		
	@Override
	public void setId(Integer value) {
		this.id = value;
	}
	
		    
	/**
	 * 分组名称       db_column: name 
	 */ 
	@Sortable 
	public String getName() {     
		return name; 
	} 
	public void setName(String value) {
		this.name = value;
	}	    
	/**
	 * 分组备注       db_column: remakes 
	 */ 
	@Sortable 
	public String getRemakes() {     
		return remakes; 
	} 
	public void setRemakes(String value) {
		this.remakes = value;
	}	    
	/**
	 * 状态       db_column: status 
	 */ 
	@Sortable 
	public Integer getStatus() {     
		return status; 
	} 
	public void setStatus(Integer value) {
		this.status = value;
	}	    
	/**
	 * 使用数量       db_column: use_count 
	 */ 
	@Sortable 
	public Integer getUseCount() {     
		return useCount; 
	} 
	/**
	 * useCount is only a stored value; nothing here increments or recomputes it, so code that
	 * changes how a group is used must set it explicitly.
	 */
	public void setUseCount(Integer value) {
		this.useCount = value;
	}	    
	/**
	 * 创建人       db_column: create_user 
	 */ 
	@Sortable 
	public String getCreateUser() {     
		return createUser; 
	} 
	public void setCreateUser(String value) {
		this.createUser = value;
	}	    
	/**
	 * 创建时间       db_column: create_time 
	 */ 
	@Sortable 
	public Date getCreateTime() {     
		return createTime; 
	} 
	public void setCreateTime(Date value) {
		this.createTime = value;
	}	    
	/**
	 * 修改时间       db_column: update_time 
	 */ 
	@Sortable 
	public Date getUpdateTime() {     
		return updateTime; 
	} 
	/**
	 * No setter fills updateTime in automatically; the caller must set it when changing the group.
	 */
	public void setUpdateTime(Date value) {
		this.updateTime = value;
	}	    
	//columns END 
	private Integer id;
    private String name;
    private String remakes;
    private Integer status;    	
    private Integer useCount;
    private String createUser;
    private Date createTime;
    private Date updateTime;
    private Integer groupLevel;
    private String categoryId;
	/**
	 * groupLevel is an Integer that starts null on a new instance, and no range of levels is
	 * enforced here.
	 */
	public Integer getGroupLevel() {
		return groupLevel;
	}
	public void setGroupLevel(Integer groupLevel) {
		this.groupLevel = groupLevel;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	
}
