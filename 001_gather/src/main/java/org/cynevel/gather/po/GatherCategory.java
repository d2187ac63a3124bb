package org.cynevel.gather.po;

import org.cynevel.commons.bean.IEntity;
import org.cynevel.model.common.Sortable;

/**
 * 分类. The id is text: gather users, flows and schedules refer to it by their String categoryId.
 */
public class GatherCategory implements IEntity<String> {
	private static final long serialVersionUID = -3561974063280613842L;
	//columns START
	/**
	 * id       db_column: id 
	 */	
	public static final String PROP_ID = "id"; 
	//columns END

	public GatherCategory(){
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
	//columns END 
	private String id;
}
