package org.cynevel.gather.po;

import org.cynevel.commons.bean.IEntity;
import org.cynevel.model.common.Sortable;

/**
 * 流程类型定义. GatherFlow.typeId refers to its id; categoryId is the GatherCategory it belongs to.
 */
public class GatherType implements IEntity<String> {
	private static final long serialVersionUID = 6652096035724383975L;
	//columns START
	/**
	 * id       db_column: id 
	 */	
	public static final String PROP_ID = "id"; 
	/**
	 * 分类ID   db_column: category_id 
	 */	
	public static final String PROP_CATEGORY_ID = "categoryId"; 
	//columns END

	public GatherType(){
	}

	//columns START
	/**
	 * id       db_column: id 
	 */	
	@Override
	@Sortable 	
	public String getId(){
		return this.id; 
	}
		
	@Override
	public void setId(String value) {
		this.id = value;
	}
	
	/**
	 * 分类ID       db_column: category_id 
	 */ 
	@Sortable 
	public String getCategoryId() {     
		return categoryId; 
	} 
	public void setCategoryId(String value) {
		this.categoryId = value;
	}	    
	//columns END 
	private String id;
	private String categoryId;
}
