/*
 * Records one link between a group and a flow as a mutable bean keyed by an Integer id, pairing a
 * groupId with a flowId and adding a creation time and creating user. The two ids are plain
 * Integer values, and nothing here checks that they point to existing records or that a pair is
 * not repeated.
 */
package org.cynevel.gather.po;

import java.util.Date;

import org.cynevel.commons.bean.IEntity;
import org.cynevel.model.common.Sortable;

public class GatherFlowGroup implements IEntity<Integer> {
	private static final long serialVersionUID = -946886277159826635L;
	//columns START
	/**
	 * id       db_column: id 
	 */	
	public static final String PROP_ID = "id"; 
	/**
	 * 分组ID   db_column: group_id 
	 */	
	public static final String PROP_GROUP_ID = "groupId";
	/**
	 * 流程ID   db_column: flow_id 
	 */	
	public static final String PROP_FLOW_ID = "flowId"; 
	/**
	 * 创建时间   db_column: create_time 
	 */	
	public static final String PROP_CREATE_TIME = "createTime"; 
	/**
	 * 创建者   db_column: create_user 
	 */	
	public static final String PROP_CREATE_USER = "createUser"; 
	//columns END

	public GatherFlowGroup(){
	}

	public GatherFlowGroup(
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
	 * 分组ID       db_column: group_id 
	 */ 
	@Sortable 
	public Integer getGroupId() {     
		return groupId; 
	} 
	public void setGroupId(Integer value) {
		this.groupId = value;
	}	    
	/**
	 * 流程ID       db_column: flow_id 
	 */ 
	@Sortable 
	public Integer getFlowId() {     
		return flowId; 
	} 
	public void setFlowId(Integer value) {
		this.flowId = value;
	}	    
	//columns END 
	private Integer id;
    private Integer groupId;
    private Integer flowId;
	
	public Date getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
	public String getCreateUser() {
		return createUser;
	}
	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}
	private Date createTime;
	private String createUser;
}
