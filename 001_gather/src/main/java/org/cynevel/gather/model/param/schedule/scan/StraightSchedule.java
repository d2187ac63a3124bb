/*
 * Scan schedule for direct collection, typed "straight" by its constructor. On top of the
 * inherited workflows it adds default and dynamic flows, accounts, a start and end time, a cron
 * expression string, a request envelope, grouped flows, a client IP, channel entities and per-key
 * SysParam maps. Only the data map is created at construction; every other added field is null
 * until set. flowGroupId is written only through a two-argument setter that replaces the whole
 * map.
 */
package org.cynevel.gather.model.param.schedule.scan;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cynevel.gather.model.param.envelope.AccountEnvelope;
import org.cynevel.gather.model.param.envelope.WorkFlowEnvelope;
import org.cynevel.gather.model.param.monitor.ChannelEntity;
import org.cynevel.gather.model.param.schedule.ScheduleRequestEnvelope;
import org.cynevel.model.sys.po.SysParam;

/**
 * 直接采集扫描实体
 */
public class StraightSchedule extends ScanScheduleEnvelope {

	private static final long serialVersionUID = -7808964047974270700L;

	// 默认工作流对象
	private WorkFlowEnvelope defaultFlow;

	// 动态抓取工作流
	private WorkFlowEnvelope dynmaicFlow;

	// 用户组
	private List<AccountEnvelope> accounts;

	// 采集启动时间
	private Date startTime;

	// 采集结束时间
	private Date endTime;

	// 采集表达式
	private String cronExpressions;

	// 抓取请求对象
	private ScheduleRequestEnvelope requestEnvelope;

	// 工作流组
	private Map<String, Map<String,WorkFlowEnvelope>> flowGroupId;

	private String clientIP;

	// 网站信息
	private Map<String, ChannelEntity> channelPojoAll;

	// 网站参数信息
	private Map<String, Map<String, SysParam>> data = new HashMap<String, Map<String, SysParam>>();

	public ScheduleRequestEnvelope getRequestEnvelope() {
		return requestEnvelope;
	}

	public void setRequestEnvelope(ScheduleRequestEnvelope requestEnvelope) {
		this.requestEnvelope = requestEnvelope;
	}

	/**
	 * Sets the inherited type to "straight", so each new instance starts with that type.
	 */
	public StraightSchedule() {
		super.setType("straight");
	}

	public WorkFlowEnvelope getDefaultFlow() {
		return defaultFlow;
	}

	public void setDefaultFlow(WorkFlowEnvelope defaultFlow) {
		this.defaultFlow = defaultFlow;
	}

	public WorkFlowEnvelope getDynmaicFlow() {
		return dynmaicFlow;
	}

	public void setDynmaicFlow(WorkFlowEnvelope dynmaicFlow) {
		this.dynmaicFlow = dynmaicFlow;
	}

	public List<AccountEnvelope> getAccounts() {
		return accounts;
	}

	public void setAccounts(List<AccountEnvelope> accounts) {
		this.accounts = accounts;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getCronExpressions() {
		return cronExpressions;
	}

	public void setCronExpressions(String cronExpressions) {
		this.cronExpressions = cronExpressions;
	}

	public Map<String, ChannelEntity> getChannelPojoAll() {
		return channelPojoAll;
	}

	public void setChannelPojoAll(Map<String, ChannelEntity> channelPojoAll) {
		this.channelPojoAll = channelPojoAll;
	}

	/**
	 * Returns the live map created at construction, so callers can fill per-key parameter maps in
	 * place. It is null only after setData(null).
	 */
	public Map<String, Map<String, SysParam>> getData() {
		return data;
	}

	public String getClientIP() {
		return clientIP;
	}

	public void setClientIP(String clientIP) {
		this.clientIP = clientIP;
	}

	public void setData(Map<String, Map<String, SysParam>> data) {
		this.data = data;
	}

	public Map<String, Map<String, WorkFlowEnvelope>> getFlowGroupId() {
		return flowGroupId;
	}

	/**
	 * Builds a new map that holds only key -> flowEnvelopeMap and replaces the field, so each call
	 * discards earlier groups. For example, calling with "a" and then with "b" leaves only "b". No
	 * setter takes a whole map, so BeanUtils.copyProperties finds no matching setter for
	 * getFlowGroupId and skips it.
	 */
	public void setFlowGroupId(String key, Map<String,WorkFlowEnvelope> flowEnvelopeMap) {
		Map<String, Map<String,WorkFlowEnvelope>> map = new HashMap<String, Map<String,WorkFlowEnvelope>>();
		map.put(key, flowEnvelopeMap);
		this.flowGroupId = map;
	}
}
