/*
 * Holds one user account record as a mutable bean keyed by a Long id: username, password,
 * nickname, type, status, category, a reuse flag, a make status, a level, remarks, and creation
 * and update times. Each PROP_ constant names a bean property. The getters from getId through
 * getUserLevel are marked @Sortable, while getRemarks, declared after the fields, is not. Setters
 * store values unchecked, so null is accepted everywhere.
 */
package org.cynevel.gather.po;

import java.util.Date;

import org.cynevel.commons.bean.IEntity;
import org.cynevel.model.common.Sortable;

public class GatherUser implements IEntity<Long> {
	private static final long serialVersionUID = 8454846637347387251L;
	//columns START
	/**
	 * id       db_column: id 
	 */	
	
	public static final String PROP_ID = "id"; 
	/**
	 * 微信号   db_column: username 
	 */	
	public static final String PROP_USERNAME = "username"; 
	/**
	 * 密码   db_column: password 
	 */	
	public static final String PROP_PASSWORD = "password"; 
	/**
	 * 昵称   db_column: nickname 
	 */	
	public static final String PROP_NICKNAME = "nickname"; 
	/**
	 * 类型(SOGOU搜狗微信，IFENG凤凰微信)   db_column: type 
	 */	
	public static final String PROP_TYPE = "type"; 
	/**
	 * 状态1:可用0:不可用   db_column: status 
	 */	
	public static final String PROP_STATUS = "status"; 
	/**
	 * 创建时间   db_column: create_time 
	 */	
	public static final String PROP_CREATE_TIME = "createTime"; 
	/**
	 * 类别ID,1热点2讨论   db_column: category_id 
	 */	
	public static final String PROP_CATEGORY_ID = "categoryId"; 
	/**
	 * 是否重复使用   db_column: duplicateused 
	 */	
	public static final String PROP_DUPLICATEUSED = "duplicateused"; 
	/**
	 * 更新时间   db_column: update_time 
	 */	
	public static final String PROP_UPDATE_TIME = "updateTime";
	/**
	 * 收割机配置状态   db_column: make_status 
	 */	
	public static final String PROP_MAKE_STATUS = "makeStatus";
	
	/**
	 * PROP_USER_LEVEL and PROP_REMARKS carry no column note, unlike the constants above; they name
	 * the userLevel and remarks properties.
	 */
	public static final String PROP_USER_LEVEL = "userLevel";
	
	public static final String PROP_REMARKS = "remarks";
	//columns END
	public GatherUser(){
	}

	/**
	 * Sets only the id; every other field, including the Boolean and Integer flags, starts null.
	 */
	public GatherUser(
		Long id
	){
		this.id = id;
	}

	//columns START
	/**
	 * id       db_column: id 
	 */	
	@Override
	@Sortable 	
	public Long getId(){
		return this.id; 
	}
		
	@Override
	public void setId(Long value) {
		this.id = value;
	}
	
		    
	/**
	 * 微信号       db_column: username 
	 */ 
	@Sortable 
	public String getUsername() {     
		return username; 
	} 
	public void setUsername(String value) {
		this.username = value;
	}	    
	/**
	 * 密码       db_column: password 
	 */ 
	@Sortable 
	public String getPassword() {     
		return password; 
	} 
	public void setPassword(String value) {
		this.password = value;
	}	    
	/**
	 * 昵称       db_column: nickname 
	 */ 
	@Sortable 
	public String getNickname() {     
		return nickname; 
	} 
	public void setNickname(String value) {
		this.nickname = value;
	}	    
	/**
	 * 类型(SOGOU搜狗微信，IFENG凤凰微信)       db_column: type 
	 */ 
	@Sortable 
	public String getType() {     
		return type; 
	} 
	/**
	 * type is a plain String, so codes such as SOGOU match only by exact, case-sensitive text.
	 */
	public void setType(String value) {
		this.type = value;
	}	    
	/**
	 * 状态1:可用0:不可用       db_column: status 
	 */ 
	@Sortable 
	public Integer getStatus() {     
		return status; 
	} 
	/**
	 * status is an Integer whose comment gives 1 as usable and 0 as not; a null status fits
	 * neither case, so code checking usability must handle it.
	 */
	public void setStatus(Integer value) {
		this.status = value;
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
	 * 类别ID,1热点2讨论       db_column: category_id 
	 */ 
	@Sortable 
	public String getCategoryId() {     
		return categoryId; 
	} 
	/**
	 * categoryId is a String even though its comment lists codes 1 and 2, so it matches "1" or "2"
	 * as text, not as numbers.
	 */
	public void setCategoryId(String value) {
		this.categoryId = value;
	}	    
	/**
	 * 是否重复使用       db_column: duplicateused 
	 */ 
	@Sortable 
	public Boolean getDuplicateused() {     
		return duplicateused; 
	} 
	/**
	 * duplicateused is a boxed Boolean, so besides true and false it is null on a new instance;
	 * unboxing it directly in a condition would then throw NullPointerException.
	 */
	public void setDuplicateused(Boolean value) {
		this.duplicateused = value;
	}	    
	/**
	 * 更新时间       db_column: update_time 
	 */ 
	@Sortable 
	public Date getUpdateTime() {     
		return updateTime; 
	} 
	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}
	/**
	 * 收割机配置状态       db_column: make_status 
	 */ 
	@Sortable 
	public Integer getMakeStatus() {     
		return makeStatus; 
	} 
	/**
	 * makeStatus is an Integer code, and no allowed values are listed or enforced here.
	 */
	public void setMakeStatus(Integer makeStatus) {
		this.makeStatus = makeStatus;
	}

	@Sortable 
	public Integer getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(Integer userLevel) {
		this.userLevel = userLevel;
	}

	//columns END 
	private Long id;
    private String username;
    private String password;
    private String nickname;
    private String type;
    private Integer status;
    
    private Date createTime;
    private Date updateTime;
    private Integer makeStatus;
    private String categoryId;
    private Boolean duplicateused;
    private Integer userLevel;
    private String remarks;

	
    
    public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

}
