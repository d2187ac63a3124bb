/*
 * Routes commands coming from the monitoring center and from collectors, and assigns flow groups
 * to collectors. The manager-side handleFunction sends its listed codes to a shared
 * ResponseManager, attaching parameter sets to some of them. Codes not listed reach
 * hadlerManagerFunction, after GN040 (through getWorkFlow) and GN041 reshape the request data. The
 * collector-side handleFunction turns a login notice into a GN001 manager request or clears login
 * state through ResponseGather. initWorkFlow takes a randomly chosen group from
 * getWorkFlowEnvelope, registers it as the session's ChannelGroups and hands it to the schedule.
 */
package org.cynevel.gather.commons.server.handler.message;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.commons.spring.utils.SpringTool;
import org.cynevel.gather.commons.server.manager.CacheFlow;
import org.cynevel.gather.commons.server.manager.Channel;
import org.cynevel.gather.commons.server.manager.ChannelGroups;
import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.cynevel.gather.model.cache.GatherCaches;
import org.cynevel.gather.model.cache.ParamTool;
import org.cynevel.gather.model.contant.GatherParamEnum;
import org.cynevel.gather.model.param.api.GatherRequest;
import org.cynevel.gather.model.param.api.ManagerRequest;
import org.cynevel.gather.model.param.enums.LoginTypeEnum;
import org.cynevel.gather.model.param.envelope.WorkFlowEnvelope;
import org.cynevel.gather.model.param.schedule.scan.StraightSchedule;
import org.cynevel.gather.po.GatherDispatch;
import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.po.GatherGroups;
import org.cynevel.gather.service.GatherGroupsService;

/**
 * 调度中心处理消息类
 */
public class ResponseNotify{

	/**
	 * Picks one of the groups returned by queryMinGroups.
	 */
	private final Random random = new Random();
	
	private Log    log;
	
	private ResponseGather responseGather;
	
	/**
	 * Static, so every ResponseNotify instance shares one ResponseManager.
	 */
	public final static ResponseManager	responseManager	= new ResponseManager();
	
	private GatherGroupsService gatherGroupsService;
	
	public ResponseNotify() {
		log = LogFactory.getLog(getClass());
		responseGather = new ResponseGather();
		// Each instance looks up its own service reference when it is constructed.
		gatherGroupsService = SpringTool.getBean(GatherGroupsService.class);
	}
	
	/**
	 * 处理监控中心功能(命令)请求
	 * 
	 * @param channel
	 * @param cacheFlow
	 * @param request
	 */
	public void handleFunction(Channel channel, CacheFlow cacheFlow, ManagerRequest request) {
		//执行周期任务
		if ("GN000".equals(request.getFunctionType())) {
			// The flow manager is re-initialised before the schedule is built; that schedule
			// passes through hadlerWorkFlow and is then sent to all clients.
			CacheFlow.initFlowManager();
			//初始化调度状态
			//处理拉协作流程
			request.setSchedule(responseManager.hadlerWorkFlow(cacheFlow.initSchedule()));
			responseManager.sendToAllClientFunction(channel, request);
		//监控中心获取所有的监控数据
		}else if("GN007".equals(request.getFunctionType())){
			responseManager.noticeMonitorData(request);
		//监控中心获取调度历史记录数据
		}else if("GN012".equals(request.getFunctionType())){
			responseManager.getHistoryData(channel, request);
		//监控中心获取所有调度历史记录数据
		}else if("GN022".equals(request.getFunctionType())){
			responseManager.getHistoryDataAll(channel, request);
		//中心刷新参数
		}else if("GN033".equals(request.getFunctionType())){
			responseManager.refreshParameter(channel, request);
		//设置日志参数
		}else if("GN042".equals(request.getFunctionType())){
			responseManager.setlogParam(channel, request);
		}else if("GN023".equals(request.getFunctionType())){
			// GN023, GN018, GN024, GN027 and GN058 all end in the same broadcast; the last three
			// first attach a system parameter set under its type key.
			responseManager.sendToAllClientFunction(channel, request);
		}else if("GN018".equals(request.getFunctionType())){
			responseManager.sendToAllClientFunction(channel, request);
		}else if("GN024".equals(request.getFunctionType())){
			//设置用户开关相关参数
			request.getData().put(GatherParamEnum.USER_SWITCH.getType(), ParamTool.getDefaultSysParams(GatherParamEnum.USER_SWITCH));
			responseManager.sendToAllClientFunction(channel, request);
		}else if("GN027".equals(request.getFunctionType())){
			//URL_01的配置项放入Map
			request.getData().put(GatherParamEnum.URL_01.getType(), ParamTool.getDefaultSysParams(GatherParamEnum.URL_01));
			responseManager.sendToAllClientFunction(channel, request);
		//模拟向中心发送结果
		}else if("GN056".equals(request.getFunctionType())){
			responseManager.simulateSendResultToCentral(channel, request);
		//刷新采集端有效时间
		}else if("GN057".equals(request.getFunctionType())){
			responseManager.refreshGatherValidTime(channel, request);
		//远程修改调度中心版本
		}else if("GN058".equals(request.getFunctionType())){
			//远程修改调度中心版本修改相关参数
			request.getData().put(GatherParamEnum.VERSION_JAR_URL.getType(), ParamTool.getDefaultSysParams(GatherParamEnum.VERSION_JAR_URL));
			responseManager.sendToAllClientFunction(channel, request);
		}else{
			// Codes not matched above go to hadlerManagerFunction, after GN040, GN001 or GN041 has
			// adjusted the request.
			if("GN040".equals(request.getFunctionType())){
				getWorkFlow(request);
			}else if("GN001".equals(request.getFunctionType())){
				// Drops the cached loginUser entry from the session's monitor data, which must
				// already exist for this session.
				Map<String, Object> objectMap = (Map) ResponseMonitor.monitorData.get(request.getSessionId());
				objectMap.remove("loginUser");
			}else if("GN041".equals(request.getFunctionType())){//移除流程分组
				// The groupID entry is replaced by an entry keyed with the group ID that holds the
				// group's type list, e.g. {groupID: "7"} becomes {"7": [A, B]}.
				String groupID=request.getData().get("groupID").toString();
				ChannelGroups channelGroups=ChannelManager.gatherGroups.get(request.getSessionId());
				List<String> listGroupId=channelGroups.getGroupId().get(groupID);
				request.getData().remove("groupID");
				request.getData().put(groupID, listGroupId);
			}
			//处理命管器相关操作
			responseManager.hadlerManagerFunction(channel, request);
		}
	}
	
	/**
	 * 处理采集端功能(命令)请求
	 * 
	 * @param channel
	 * @param request
	 */
	public void handleFunction(Channel channel, GatherRequest request) {
		//用户登录成功后去通知预警中心
		if("GN030".equals(request.getFunctionType())){
			// The GN001 request carries the users from ResponseGather, the automatic login type,
			// the category and a copy of all request data.
			ManagerRequest envelope = new ManagerRequest();
			envelope.setAccountEnvelopes(responseGather.getUsers(request));
			envelope.setFunctionType("GN001");
			envelope.setAutomatic(LoginTypeEnum.LOGIN_AUTOMATIC.getCode());
			envelope.setCategory(request.getCategory());
			envelope.getData().putAll(request.getData());
			ResponseMessage.sendManagerFunction(channel, envelope);
		}else if("GN032".equals(request.getFunctionType())){//采集端登陆成功去除已登录的采集用户
			responseGather.removeLoginUser(request);
		}else if("GN034".equals(request.getFunctionType())){//采集端登陆成功后去除登录异常用户
			responseGather.removeLoginErrorUser(request);
		}
		
	}

	/**
	 * 更新webgather服务端流程分组
	 * @param request
	 */
	public void getWorkFlow(ManagerRequest request){
		
		Map<String,WorkFlowEnvelope> flowEnvelopeMap=new HashMap<String,WorkFlowEnvelope>();
		// groupID must parse as an int. The flows are queried before the channel check, and when
		// the session has no collector channel the request data is left unchanged.
		int groupID=Integer.parseInt(request.getData().get("groupID").toString());
		List<GatherFlow> gatherFlows=gatherGroupsService.queryGroupFlow(groupID);
		Channel channel = ChannelManager.gatherChannels.get(request.getSessionId());
		if(channel != null){
			WorkFlowEnvelope workFlow;
			GatherDispatch dispatch;
			Map<String, GatherDispatch> gatherDispatch=GatherCaches.getGatherDispatch();
			for (GatherFlow gatherFlow : gatherFlows) {
				// Dispatch settings come from the cache by type ID; a type with no cached entry
				// gets a null dispatch.
				dispatch= gatherDispatch.get(gatherFlow.getTypeId());
				workFlow=new WorkFlowEnvelope(gatherFlow.getConfigName(),gatherFlow.getCategoryId(), gatherFlow.getTypeId(), gatherFlow.getFlow(), gatherFlow.getVersion(),
						"UFT-8", "BUSINESS", gatherFlow.getStatus(),gatherFlow.getExtJson());
				workFlow.setGatherDispatch(dispatch);
				flowEnvelopeMap.put(gatherFlow.getTypeId(), workFlow);
			}
			request.getData().remove("groupID");
			// For example, {groupID: "7"} becomes {"7": {typeId: envelope}}.
			request.getData().put(groupID+"", flowEnvelopeMap);
		}
	}
	
	/**
	 * 初始化流程Map文件
	 * @param categoryId
	 * @param SessionID
	 * @param straightSchedule
	 */
	public void initWorkFlow(String categoryId, String SessionID, StraightSchedule straightSchedule) {
		
		// getWorkFlowEnvelope always returns one entry, so the loop runs once and key ends as that
		// group ID. When no group was found, key is "" and the list is empty.
		String key = "";
		Map<String,WorkFlowEnvelope> flowMap=null;
		Map<String,Map<String,WorkFlowEnvelope>> flowEnvelopeMap= getWorkFlowEnvelope(categoryId);
		
       List<String> list=new ArrayList<String>();
        Iterator<String> groupKeys=flowEnvelopeMap.keySet().iterator();
        while (groupKeys.hasNext()) {
			key=groupKeys.next();
			flowMap=flowEnvelopeMap.get(key);
			
			//收集流程分组中的流程类型
			Iterator<String> iterator=flowMap.keySet().iterator();
			while (iterator.hasNext()) {
				String typeId=iterator.next();
				list.add(typeId);
			}
		}
        
        // A fresh ChannelGroups replaces any previous one for the session, and the total list is a
        // separate copy, so later edits to one list leave the other unchanged.
        ChannelGroups channelGroups=new ChannelGroups();
        channelGroups.getGroupId().put(key, list);
        List<String> totalIds=new ArrayList<String>();
        totalIds.addAll(list);
        channelGroups.setGroupTotleId(totalIds);
        ChannelManager.gatherGroups.put(SessionID, channelGroups);
        // The schedule receives the same group ID and flow map that were registered for the
        // session.
        straightSchedule.setFlowGroupId(key, flowMap);
        log.debug("[随机获取流程分组]，分组ID:{0},流程类型:{1}",key,list);
	}
	
	
	
	/**
	 * 服务端随机流程
	 */
	public Map<String,Map<String,WorkFlowEnvelope>> getWorkFlowEnvelope(String categoryId) {
		
		// The returned map always has exactly one entry. With no group found, its key is "" and
		// its flow map is empty.
		String flowGroupId = "";
		Map<String,Map<String,WorkFlowEnvelope>> map=new HashMap<String, Map<String,WorkFlowEnvelope>>();
		Map<String,WorkFlowEnvelope> flowEnvelopeMap=new HashMap<String,WorkFlowEnvelope>();
		
		//获取当前Server下待使用的流程最少的分组
		List<GatherFlow> gatherFlows=null; 
		List<GatherGroups> groupsList = gatherGroupsService.queryMinGroups(categoryId);
		if(groupsList != null && groupsList.size() >0){
			//随机一个流程分组
			GatherGroups gatherGroups=groupsList.get(random.nextInt(groupsList.size()));
			// nextInt(size) yields 0 to size-1, so three groups give index 0, 1 or 2. The chosen
			// ID, as text, becomes the result key, and the group's use count is raised by one.
			flowGroupId = gatherGroups.getId()+"";
			//获取当前流程分组包含的所有流程
			gatherFlows=gatherGroupsService.queryGroupFlow(gatherGroups.getId());
			//更新当前使用的流程分组，主要让流程分组轮循使用。
			gatherGroupsService.updateGroups(gatherGroups.getId(), gatherGroups.getUseCount()+1, new Date());
		}
		// gatherFlows stays null only when queryMinGroups returned no group.
		if(gatherFlows != null){
			WorkFlowEnvelope workFlow;
			GatherDispatch dispatch;
			Map<String, GatherDispatch> gatherDispatch = GatherCaches.getGatherDispatch();
			for (GatherFlow gatherFlow : gatherFlows) {
				dispatch= gatherDispatch.get(gatherFlow.getTypeId());
				workFlow=new WorkFlowEnvelope(gatherFlow.getConfigName(),gatherFlow.getCategoryId(), gatherFlow.getTypeId(), gatherFlow.getFlow(), gatherFlow.getVersion(),
						"UFT-8", "BUSINESS", gatherFlow.getStatus(),gatherFlow.getExtJson());
				workFlow.setGatherDispatch(dispatch);
				flowEnvelopeMap.put(gatherFlow.getTypeId(), workFlow);
			}
		}else{
			log.debug("没有获取到随机分组流程");
		}
		map.put(flowGroupId, flowEnvelopeMap);
		return map;
	}
}
