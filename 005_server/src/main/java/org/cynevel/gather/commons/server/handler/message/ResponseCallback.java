/*
 * Applies the results a collector sends back for manager commands to shared server state, chosen
 * by the envelope's function code. Switch codes edit the session's entry in
 * ChannelManager.dispatchSwitchMap. Group codes edit the session's ChannelGroups in
 * ChannelManager.gatherGroups and the deleted-type record in ChannelManager.dispatchGroupMap.
 * Account codes write login-state changes through GatherUserService. For a removed group,
 * removeDispatchSwitchForRemoveGroup must run before removeWorkFlowEnvelope, because the latter
 * prunes and then deletes the group list the former reads. All state is static, so every call for
 * a session works on the same maps.
 */
package org.cynevel.gather.commons.server.handler.message;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.lang.DateTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.commons.spring.utils.SpringTool;
import org.cynevel.gather.commons.server.manager.ChannelGroups;
import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.cynevel.gather.model.cache.ParamTool;
import org.cynevel.gather.model.contant.ClientTypeEnum;
import org.cynevel.gather.model.contant.GatherParamEnum;
import org.cynevel.gather.model.param.enums.LoginUserEnum;
import org.cynevel.gather.model.param.envelope.AccountEnvelope;
import org.cynevel.gather.model.param.envelope.ManagerEnvelope;
import org.cynevel.gather.model.param.envelope.WorkFlowEnvelope;
import org.cynevel.gather.model.param.monitor.DispatchEntity;
import org.cynevel.gather.service.GatherUserService;
import org.cynevel.model.sys.po.SysParam;

/**
 * 处理本地功能回调处理
 * 
 */
public class ResponseCallback {
	
	private static Log log = LogFactory.getLog(ResponseCallback.class);
	
	/**
	 * Looked up once, when the class is initialised, and shared by every account callback below.
	 */
	private static GatherUserService gatherUserService = SpringTool.getBean(GatherUserService.class);
	
	/**
	 * 处理回调
	 * 说明：回调时要求将请求中的所有参数请求返回参数中
	 * 	
	 * @param sessionID
	 * @param envelope
	 */
	@SuppressWarnings("unchecked")
	public static void handlerCallback(String sessionID, ManagerEnvelope envelope) {
		// A null envelope is ignored, so no branch has to guard against it.
		if(envelope == null) return;
		//开启回调处理
		if("GN009".equals(envelope.getFunctionType())){
			// Opening a switch maps the type to the envelope's session ID inside the collector's
			// map. For example, session "s1", type "T1" and envelope session "m1" give {s1: {T1:
			// m1}}; a missing map is created first.
			Map<String, Object> map = ChannelManager.dispatchSwitchMap.get(sessionID);
			if(map == null) map = new HashMap<String, Object>();
			map.put(envelope.getType(), envelope.getSessionId());
			ChannelManager.dispatchSwitchMap.put(sessionID, map);
		//关闭回调处理	
		}else if("GN008".equals(envelope.getFunctionType())){
			Map<String, Object> map = ChannelManager.dispatchSwitchMap.get(sessionID);
			// Closing on a session with no map still stores an empty map for it.
			if(map == null) map = new HashMap<String, Object>();
			map.remove(envelope.getType());
			ChannelManager.dispatchSwitchMap.put(sessionID, map);
		//停止回调处理
		}else if("GN016".equals(envelope.getFunctionType())){
			// Drops every switch of the session at once, unlike GN008, which removes one type.
			ChannelManager.dispatchSwitchMap.remove(sessionID);
		//自动开启成功回调处理
		}else if("GN017".equals(envelope.getFunctionType())){
			// The switch map is rebuilt from the session's dispatch entities in
			// ResponseMonitor.workFlowData and replaces the previous map wholesale, with each
			// entity's type pointing at the envelope's session ID.
			Map<String,DispatchEntity> strDispatchMap = (Map) ResponseMonitor.workFlowData.get(sessionID);
			Map<String,Object> map = new HashMap<String,Object>();
			for (Map.Entry<String, DispatchEntity> entry: strDispatchMap.entrySet()) {
				map.put(entry.getValue().getType(), envelope.getSessionId());
			}
			ChannelManager.dispatchSwitchMap.put(sessionID, map);
		}else if("GN040".equals(envelope.getFunctionType())){
				// 为新增的流程组配置默认调度状态并设置该调度起始状态为开启
				removeDispatchSwitchForAddGroup(sessionID, envelope);
				// 将新增的组信息更新到系统当前配置
				mergeWorkFlow(sessionID, envelope);
				//为新增的流程组设置采集端与服务端通信心跳信息
				ResponseMutual.processGatherInterActive(sessionID);
				//通知web及引擎端最新的采集端和监控模块的通信信息
				ResponseMutual.notifyClientServerInfo(new ClientTypeEnum[]{ClientTypeEnum.SERVER});
		}else if("GN041".equals(envelope.getFunctionType())){
				// 为删除的流程组清除默认调度状态
				removeDispatchSwitchForRemoveGroup(sessionID, envelope);
				// 从系统当前配置中还原已经更新的删除的组信息
				removeWorkFlowEnvelope(sessionID, envelope);
				//为删除的流程组清除采集端与服务端通信心跳信息
				ResponseMutual.processGatherInterActive(sessionID);
				//通知web及引擎端最新的采集端和监控模块的通信信息
				ResponseMutual.notifyClientServerInfo(new ClientTypeEnum[]{ClientTypeEnum.SERVER});
		}else if("GN001".equals(envelope.getFunctionType())){
			// The account list is stored in params under the same code as the function type. Here
			// makeValue becomes the extracted code, makeParam carries the free code, and the
			// category is fixed at "102".
			List<AccountEnvelope> accountEnvelopes = (List<AccountEnvelope>) envelope.getParams().get("GN001");
			for(AccountEnvelope accountEnvelope : accountEnvelopes){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", accountEnvelope.getId());
				map.put("categoryId", "102");
				map.put("makeValue", Integer.parseInt(LoginUserEnum.LOGIN_EXTRACT.getCode()));
				map.put("makeParam", Integer.parseInt(LoginUserEnum.LOGIN_FREE.getCode()));
				map.put("updateTime", new Date());
				int size = gatherUserService.updateUser(map);
				// The first log argument reads as success when updateUser reports more than zero
				// affected rows.
				log.debug("{0}.提取使用的用户资源:{1}", size>0?"成功":"失败",JsonTool.toJson(accountEnvelope));
			}
		}else if("GN025".equals(envelope.getFunctionType())){
			//用户回收标记
			List<AccountEnvelope> accountEnvelopes = (List<AccountEnvelope>) envelope.getParams().get("GN025");
			for(AccountEnvelope accountEnvelope : accountEnvelopes){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", accountEnvelope.getId());
				map.put("categoryId", "102");
				map.put("makeValue", Integer.parseInt(LoginUserEnum.LOGIN_FREE.getCode()));
				map.put("makeParam", Integer.parseInt(LoginUserEnum.LOGIN_EXTRACT.getCode()));
				//登陆编号回收后设置为处理N分钟之前
				map.put("updateTime", DateTool.addMinutes(new Date(), -Integer.parseInt(getUserSleep())));
				// The updateTime above is backdated by getUserSleep() minutes, e.g. a sleep of "5"
				// gives now minus 5 minutes; a non-numeric value makes parseInt throw
				// NumberFormatException.
				int size = gatherUserService.updateUser(map);
				log.debug("{0}.回收使用的用户资源:{1}",size>0?"成功":"失败",JsonTool.toJson(accountEnvelope));
			}
		}else if("GN026".equals(envelope.getFunctionType())){
			//用户已使用标记
			List<AccountEnvelope> accountEnvelopes = (List<AccountEnvelope>) envelope.getParams().get("GN026");
			for(AccountEnvelope accountEnvelope : accountEnvelopes){
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", accountEnvelope.getId());
				map.put("categoryId", "102");
				map.put("makeValue", Integer.parseInt(LoginUserEnum.LOGIN_USE.getCode()));
				map.put("makeParam", Integer.parseInt(LoginUserEnum.LOGIN_EXTRACT.getCode()));
				map.put("updateTime", new Date());
				// Only this branch also writes the account level.
				map.put("userLevel", accountEnvelope.getLevel());
				int size = gatherUserService.updateUser(map);
				log.debug("{0}.开始使用的用户资源:{1}",size>0?"成功":"失败",JsonTool.toJson(accountEnvelope));
			}
		}else if("GN055".equals(envelope.getFunctionType())){
			//对所有采集端进行分组初始化处理
			handlerGroupAll(sessionID, envelope);
		}
	}

	
	/**
	 * 为新增的流程组配置默认调度状态并设置该调度起始状态为开启
	 * @param sessionID
	 * @param envelope
	 */
	private static void removeDispatchSwitchForAddGroup(String sessionID,
			ManagerEnvelope envelope) {
		Map<String,Object> maps = ChannelManager.dispatchSwitchMap.get(sessionID);
		// With no switches for the session there is nothing to remove.
		if (maps == null || maps.size() == 0) {
			return;
		}
		// Only the first params key is read as the group ID, so the envelope is expected to carry
		// a single group; the keys of its value are type IDs whose switches are removed.
		String groupId = envelope.getParams().keySet().iterator().next();
		Map<String, Object> map = (Map<String, Object>) envelope.getParams().get(groupId);
		Iterator<String> it = map.keySet().iterator();
		while(it.hasNext()){
			String typeId = it.next();
			maps.remove(typeId);
		}
		ChannelManager.dispatchSwitchMap.put(sessionID, maps);
	}

	
	/**
	 * 为删除的流程组清除默认调度状态
	 * @param sessionID
	 * @param envelope
	 */
	private static void removeDispatchSwitchForRemoveGroup(String sessionID,
			ManagerEnvelope envelope) {
		Map<String,Object> maps = ChannelManager.dispatchSwitchMap.get(sessionID);
		if (maps == null || maps.size() == 0) {
			return;
		}
		// The group ID sits in params under "GN041", and the group must still be in gatherGroups
		// for its type list to be read.
		String groupId = (String) envelope.getParams().get("GN041");
		Map<String,List<String>> groupIds =ChannelManager.gatherGroups.get(sessionID).getGroupId();
		Iterator<String> it = groupIds.get(groupId).iterator();
		while(it.hasNext()){
			String typeId = it.next();
			//默认当前流程只属于一个组
			boolean inOtherGroup =false;
			// A type keeps its switch if it also appears in a group other than the one being removed.
			for(String otherGroupId : groupIds.keySet()){
				if(groupId.equals(otherGroupId)){
					continue;
				}
				Iterator<String> other =groupIds.get(otherGroupId).iterator();
				while(other.hasNext()){
					String otherType = other.next();
					if(typeId.equals(otherType)){
						inOtherGroup = true;
						break;
					}
				}
			}
			// For example, groups {g1:[A,B], g2:[B]} with g1 removed drop A's switch and keep B's.
			if(!inOtherGroup){
				maps.remove(typeId);
			}
		}
		ChannelManager.dispatchSwitchMap.put(sessionID, maps);
	}
	
	
	/**
	 * Returns the sleep minutes as text from the USER_SLEEP entry of the USER_SWITCH parameter
	 * set, falling back to "5" when that set is null or empty.
	 */
	private static String getUserSleep() {
		Map<String, SysParam> paramMap = ParamTool.getDefaultSysParams(GatherParamEnum.USER_SWITCH);
		if(paramMap != null && paramMap.size() >0){
			SysParam userSleep = paramMap.get(GatherParamEnum.USER_SLEEP.getCode());
			return userSleep.getParamValue();
		}
		log.debug("获取缓存用户休眠失败，已使用默认休眠时间为5分钟");
		return "5";
	}
	
	/**
	 * Rebuilds the session's groups from scratch. Params hold the flat type-to-flow map under the
	 * function code, e.g. "GN055", and group-to-types maps under that code plus "S", e.g.
	 * "GN055S". Nothing changes unless both maps and the session's ChannelGroups exist.
	 */
	@SuppressWarnings("unchecked")
	private static void handlerGroupAll(String sessionID,ManagerEnvelope envelope){
		//流程类型=工作流
        Map<String,WorkFlowEnvelope> flowEnvelopeMap=(Map<String,WorkFlowEnvelope> )envelope.getParams().get(envelope.getFunctionType());
		//流程组ID=<流程类型=工作流>，key为请求的功能编号+S
        Map<String,Map<String,WorkFlowEnvelope>> flowEnvelopeMaps=(Map<String,Map<String,WorkFlowEnvelope>> )envelope.getParams().get(envelope.getFunctionType()+"S");
       
        ChannelGroups channelGroups=ChannelManager.gatherGroups.get(sessionID);
        if(flowEnvelopeMap != null && channelGroups != null && flowEnvelopeMaps != null){
        	//清空当前采集端流程分组
        	channelGroups.getGroupId().clear();
        	channelGroups.getGroupTotleId().clear();
        	//先更新当前服务流程
        	String key;
        	Iterator<String> its=flowEnvelopeMap.keySet().iterator();
        	while (its.hasNext()) {
        		key=its.next();
        		// The total list is refilled from the flat map's keys, not from the group maps.
        		channelGroups.getGroupTotleId().add(key);
			}

            //分组状态值
            if(flowEnvelopeMaps != null && flowEnvelopeMaps.size() > 0){
            	its=flowEnvelopeMaps.keySet().iterator();
                while (its.hasNext()) {
                	key=its.next();
                	List<String> listStr=new ArrayList<String>();
                	Iterator<String> iterator;
                	Map<String,WorkFlowEnvelope> workFlow=flowEnvelopeMaps.get(key);
                	iterator=workFlow.keySet().iterator();
                	while (iterator.hasNext()) {
                		String typeId=iterator.next();
                		listStr.add(typeId);
    				}
                	// Each group gets a fresh list holding the type IDs in its map.
                	channelGroups.getGroupId().put(key,listStr);
                }
            }
        }
	}
	
	
	/**
	 * 将新增的流程分组合并到采集端当前配置
	 * @param sessionID
	 * @param envelope
	 */
	private static void mergeWorkFlow(String sessionID, ManagerEnvelope envelope){
		// Every params key is treated as a group ID. Its type IDs go into the group's list and are
		// added to the total list only when absent, so the total holds no duplicates.
		Iterator<String> it = envelope.getParams().keySet().iterator();
		String groupID;
		Map<String,WorkFlowEnvelope> flowEnvelopeMap;
		List<String> listStr;
		ChannelGroups channelGroups;
		while(it.hasNext()){
			groupID = it.next();
			flowEnvelopeMap = (Map<String, WorkFlowEnvelope>) envelope.getParams().get(groupID);
			listStr=new ArrayList<String>();
			channelGroups=ChannelManager.gatherGroups.get(sessionID);
			if(flowEnvelopeMap != null && channelGroups != null){
				String key;
				Iterator<String> its=flowEnvelopeMap.keySet().iterator();
				while (its.hasNext()) {
					key=its.next();
					listStr.add(key);
					if(!channelGroups.getGroupTotleId().contains(key)){
						channelGroups.getGroupTotleId().add(key);
					}
				}
				// Replaces any earlier list stored under the same group ID.
				channelGroups.getGroupId().put(groupID, listStr);
				//设置采集端sessionID
				envelope.setSessionId(sessionID);
				// The session ID set just above is the key handlerGroupFlow uses in
				// dispatchGroupMap, and false clears these types from the deleted record.
				handlerGroupFlow(envelope, listStr, false);
			}else{
				log.debug("没有获取到回调分组流程！");
			}
		}
	}
	
	private static void removeWorkFlowEnvelope(String sessionID, ManagerEnvelope envelope){
		String groupID=(String)envelope.getParams().get("GN041");
		ChannelGroups channelGroups=ChannelManager.gatherGroups.get(sessionID);
		// This is the live list held in ChannelGroups. Pruning it removes types shared with other
		// groups, so it ends up holding only the types unique to the removed group; for example,
		// g1 [A,B] with g2 [B] leaves [A].
		List<String> listGroupId=channelGroups.getGroupId().get(groupID);
		for (String str : channelGroups.getGroupId().keySet()) {
			if(!str.equals(groupID)){
				List<String> list=channelGroups.getGroupId().get(str);
				Iterator<String> iterator=listGroupId.iterator();
				while (iterator.hasNext()) {
					if(list.contains(iterator.next())){
						iterator.remove();
					}
				}
			}
		}
		Iterator<String> iterator=channelGroups.getGroupTotleId().iterator();
		while (iterator.hasNext()) {
			String id=iterator.next();
			// Only types belonging solely to the removed group leave the total list, the switch
			// map and, through handlerGroupFlow, the deleted record.
			if(listGroupId.contains(id)){
				iterator.remove();
			}
		}
		
		
		// Switches for those unique types are also removed from the session's map.
		Map<String,Object> objectMap=ChannelManager.dispatchSwitchMap.get(sessionID);
		if(objectMap != null){
			Iterator<String> it=objectMap.keySet().iterator();
			while (it.hasNext()) {
				String key=it.next();
				if(listGroupId.contains(key)){
					it.remove();
				}
			}
		}
		// The group is dropped only after its list has been pruned and used for the removals
		// above.
		channelGroups.getGroupId().remove(groupID);
		//设置采集端sessionID
		envelope.setSessionId(sessionID);
		handlerGroupFlow(envelope, listGroupId, true);
	}
	
	/**
	 * removed为true时记录被删除的流程，否则移除新增流程的删除记录
	 */
	private static void handlerGroupFlow(ManagerEnvelope request,List<String> listGroups,boolean removed){
		// dispatchGroupMap maps each session to {type: session}. Deletion creates the inner map on
		// first use, while addition returns early when nothing was ever recorded.
		if(removed){
			Map<String, Object> objectMap=ChannelManager.dispatchGroupMap.get(request.getSessionId());
			if(objectMap == null){
				objectMap=new HashMap<String, Object>();
				ChannelManager.dispatchGroupMap.put(request.getSessionId(), objectMap);
			}
			for (String str : listGroups) {
				objectMap.put(str, request.getSessionId());
			}
			log.debug("删除的流程资源:{0}",JsonTool.toJson(listGroups));
		}else{
			Map<String, Object>  map=ChannelManager.dispatchGroupMap.get(request.getSessionId());
			if(map == null){
				return;
			}
			for (String str : listGroups) {
				map.remove(str);
			}
			log.debug("新增的流程资源:{0}",JsonTool.toJson(listGroups));
		}
	}
}
