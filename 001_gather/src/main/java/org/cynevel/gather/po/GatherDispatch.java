/*
 * Holds one dispatch record as a mutable bean keyed by an Integer id: a name, a flow id, three
 * session page counts, a total page count, status and calculation codes, a creation time and a
 * version string. Each PROP_ constant is the property name of a getter/setter pair, so callers can
 * refer to a property by that string rather than by its accessor. Every getter is marked
 * @Sortable. Every setter stores its argument as given, with no checks, so null is accepted for
 * each field.
 */
package org.cynevel.gather.po;

import java.util.Date;

import org.cynevel.commons.bean.IEntity;
import org.cynevel.model.common.Sortable;

/**
 * Integer is the key type passed to IEntity, so getId and setId take Integer and must stay in step
 * with the type of the id field.
 */
public class GatherDispatch implements IEntity<Integer> {
	private static final long serialVersionUID = 5249744915030827432L;
	//columns START
	/**
	 * id       db_column: id 
	 */	
	public static final String PROP_ID = "id"; 
    /**
     * 流程ID
     */
    public static final String PROP_FLOW_ID = "flowId";
	/**
	 * 名称   db_column: name 
	 */	
	public static final String PROP_NAME = "name"; 
	/**
	 * 会话数据-one页数1  db_column: `session_one_page` 
	 */	
	public static final String PROP_ONE_PAGE = "onePage"; 
	/**
	 * 会话数据-one页数2
	 */	
	public static final String PROP_ONE_TWO_PAGE = "oneTwoPage";
	/**
	 * 会话数据-one页数3  db_column: `session_one_three_page` 
	 */	
	public static final String PROP_ONE_THREE_PAGE = "oneThreePage"; 
	/**
	 * 总页数  db_column: totle_page 
	 */	
	public static final String PROP_TOTLE_PAGE = "totlePage"; 
	/**
	 * 状态   db_column: status 
	 */	
	public static final String PROP_STATUS = "status"; 
	/**
	 * 计算状态   db_column: is_calculation 
	 */	
	public static final String PROP_IS_CALCULATION = "isCalculation";
	/**
	 * 创建时间   db_column: create_time 
	 */	
	public static final String PROP_CREATE_TIME = "createTime"; 
	/**
	 * 版本
	 */	
	public static final String PROP_VERSION = "version"; 
	//columns END

	public GatherDispatch(){
	}

	/**
	 * Sets only the id; every other field stays null until its setter is called.
	 */
	public GatherDispatch(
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
	 * 流程ID
	 */ 
	@Sortable 
	public String getFlowId() {     
		return flowId; 
	} 
	/**
	 * The flow id is kept as a String here, while GatherFlowGroup holds its flowId as an Integer,
	 * so comparing the two needs a conversion.
	 */
	public void setFlowId(String value) {
		this.flowId = value;
	}	    
	/**
	 * 名称       db_column: name 
	 */ 
	@Sortable 
	public String getName() {     
		return name; 
	} 
	public void setName(String value) {
		this.name = value;
	}	    
	/**
	 * 会话数据-one页数1       db_column: `session_one_page` 
	 */ 
	@Sortable 
	public Integer getOnePage() {     
		return onePage; 
	} 
	/**
	 * The three session page counts and the total page count are independent Integer fields;
	 * nothing here keeps them consistent with totlePage.
	 */
	public void setOnePage(Integer value) {
		this.onePage = value;
	}	    
	/**
	 * 会话数据-one页数2
	 */ 
	@Sortable 
	public Integer getOneTwoPage() {     
		return oneTwoPage; 
	} 
	public void setOneTwoPage(Integer value) {
		this.oneTwoPage = value;
	}	    
	/**
	 * 会话数据-one页数3       db_column: `session_one_three_page` 
	 */ 
	@Sortable 
	public Integer getOneThreePage() {     
		return oneThreePage; 
	} 
	public void setOneThreePage(Integer value) {
		this.oneThreePage = value;
	}	    
	/**
	 * 总页数       db_column: totle_page 
	 */ 
	@Sortable 
	public Integer getTotlePage() {     
		return totlePage; 
	} 
	public void setTotlePage(Integer value) {
		this.totlePage = value;
	}	    
	/**
	 * 状态       db_column: status 
	 */ 
	@Sortable 
	public Integer getStatus() {     
		return status; 
	} 
	/**
	 * status and isCalculation are Integer codes rather than enums or booleans, so any value,
	 * including null, is accepted.
	 */
	public void setStatus(Integer value) {
		this.status = value;
	}	    
	/**
	 * 计算状态       db_column: is_calculation 
	 */ 
	@Sortable 
	public Integer getIsCalculation() {     
		return isCalculation; 
	} 
	public void setIsCalculation(Integer value) {
		this.isCalculation = value;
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
	 * 版本
	 */ 
	@Sortable 
	public String getVersion() {     
		return version; 
	} 
	public void setVersion(String value) {
		this.version = value;
	}	    
	//columns END 
	private Integer id;
    /**
     * Every field is a boxed type or reference, so a newly built instance holds null in each one,
     * not zero.
     */
    private String name;
    private Integer onePage;
    private Integer oneTwoPage;
    private Integer oneThreePage;
    private Integer totlePage;
    private String flowId;
    private Date createTime;
    private String version;
    private Integer status;    	
    private Integer isCalculation;      
    
}
