package org.cynevel.gather.po;

import java.util.Date;

import org.cynevel.commons.bean.IEntity;
import org.cynevel.model.common.Sortable;

/**
 * Flow definition keyed by a Long id. The PROP_ constants are bean property names, not column
 * names, and each must keep matching its getter. For example, PROP_TYPE_ID "typeId" pairs with
 * getTypeId although its column is flow_type_id.
 */
public class GatherFlow implements IEntity<Long> {
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 5221983431412296341L;
	//columns START
	/**
	 * id       db_column: id 
	 */	
	public static final String PROP_ID = "id"; 
	/**
	 * 流程简称   db_column: abbr_name 
	 */	
	public static final String PROP_ABBR_NAME = "abbrName"; 
	/**
	 * 流程名称   db_column: config_name 
	 */	
	public static final String PROP_CONFIG_NAME = "configName"; 
	/**
	 * 采集类别ID,1=列表页,2=正文,3=分类信息,4=其他   db_column: category_id 
	 */	
	public static final String PROP_CATEGORY_ID = "categoryId"; 
	/**
	 * 采集流程类型ID   db_column: flow_type_id 
	 */	
	public static final String PROP_TYPE_ID = "typeId"; 
	/**
	 * 备注   db_column: remarks 
	 */	
	public static final String PROP_REMARKS = "remarks"; 
	/**
	 * 流程   db_column: `flow` 
	 */	
	public static final String PROP_FLOW = "flow"; 
	/**
	 * 版本   db_column: version 
	 */	
	public static final String PROP_VERSION = "version"; 
	/**
	 * 扩展json   db_column: ext_json 
	 */	
	public static final String PROP_EXT_JSON = "extJson";   
	/**
	 * 启始参数   db_column: init_param 
	 */	
	public static final String PROP_INIT_PARAM = "initParam";   
	/**
	 * 状态   db_column: `status` 
	 */	
	public static final String PROP_STATUS = "status"; 	
	/**
	 * 创建时间   db_column: create_time 
	 */	
	public static final String PROP_CREATE_TIME = "createTime"; 
	/**
	 * 配置工作流或关联性流程标识   db_column: flow_type 
	 */	
	public static final String PROP_FLOW_TYPE = "flowType";
	//columns END

	public GatherFlow(){
	}

	/**
	 * Builds an instance that carries only its key; every other property stays null.
	 */
	public GatherFlow(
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
	 * 流程简称       db_column: abbr_name 
	 */ 
	@Sortable 
	public String getAbbrName() {     
		return abbrName; 
	} 
	public void setAbbrName(String value) {
		this.abbrName = value;
	}	    
	/**
	 * 流程名称       db_column: config_name 
	 */ 
	@Sortable 
	public String getConfigName() {     
		return configName; 
	} 
	public void setConfigName(String value) {
		this.configName = value;
	}	    
	/**
	 * 采集类别ID,1=列表页,2=正文,3=分类信息,4=其他       db_column: category_id 
	 */ 
	@Sortable 
	public String getCategoryId() {     
		// categoryId is a String, so the codes 1 to 4 listed above are held and compared as the
		// text "1" to "4", not as numbers.
		return categoryId; 
	} 
	public void setCategoryId(String value) {
		this.categoryId = value;
	}	    
	/**
	 * 采集流程类型ID       db_column: flow_type_id 
	 */ 
	@Sortable 
	public String getTypeId() {     
		return typeId; 
	} 
	public void setTypeId(String value) {
		this.typeId = value;
	}	    
	/**
	 * 备注       db_column: remarks 
	 */ 
	@Sortable 
	public String getRemarks() {     
		return remarks; 
	} 
	public void setRemarks(String value) {
		this.remarks = value;
	}	    
	/**
	 * 流程       db_column: `flow` 
	 */ 
	@Sortable 
	public String getFlow() {     
		// flow, extJson and initParam are kept as raw strings; nothing in this class parses or
		// checks their content.
		return flow; 
	} 
	public void setFlow(String value) {
		this.flow = value;
	}	    
	/**
	 * 版本       db_column: version 
	 */ 
	@Sortable 
	public String getVersion() {     
		return version; 
	} 
	public void setVersion(String value) {
		this.version = value;
	}	    
	/**
	 * 扩展json       db_column: ext_json 
	 */ 
	@Sortable 
	public String getExtJson() {     
		return extJson;
	}
	public void setExtJson(String value) {
		this.extJson = value;
	}
	/**
	 * 启始参数       db_column: init_param 
	 */ 
	@Sortable 
	public String getInitParam() {     
		return initParam;
	}
	public void setInitParam(String value) {
		this.initParam = value;
	}
	/**
	 * 状态       db_column: `status` 
	 */ 
	@Sortable 
	public Integer getStatus() {     
		return status; 
	} 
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
	 * 配置工作流或关联性流程标识       db_column: flow_type 
	 */ 
	@Sortable 
	public String getFlowType() {     
		// flowType (column flow_type) is a separate property from typeId (column flow_type_id),
		// and each is set on its own.
		return flowType; 
	} 
	public void setFlowType(String value) {
		this.flowType = value;
	}	    
	//columns END 
	private Long id;
    private String abbrName;
    private String configName;
    private String categoryId;
    private String typeId;
    private String remarks;
    private String flow;
    private String version;
    private String extJson;
    private String initParam;
    private Integer status;
    private Date createTime;
    private String flowType;
       


}
