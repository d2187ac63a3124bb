/*
 * Answers requests from the central console by gathering node listings, per-session monitor
 * snapshots and paged dispatch history, and by forwarding or broadcasting manager requests to
 * connected channels. It reads and updates static shared state in MutualManager, ChannelManager,
 * ResponseMonitor and ThreadHandlerManager, so its results depend on what other threads have
 * stored there. Most handlers reply by building an ApiResponse with status "0000", copying the
 * request's extra envelope, and sending it through ResponseMessage.sendManagerFunction. Paged
 * history flows in two hops: the center queries each online mutual gather node synchronously, each
 * node replies with its own pages from getHistoryData, and the center merges the pages, sorts them
 * by end time and trims them to ResponseMonitor.historySize.
 */
package org.cynevel.gather.commons.server.handler.message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.commons.server.manager.Channel;
import org.cynevel.gather.commons.server.manager.ChannelGroups;
import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.cynevel.gather.commons.server.manager.MutualManager;
import org.cynevel.gather.commons.server.manager.QueueManager;
import org.cynevel.gather.commons.server.manager.ThreadHandlerManager;
import org.cynevel.gather.commons.server.mutual.MutualCall;
import org.cynevel.gather.model.cache.ParamTool;
import org.cynevel.gather.model.contant.ChainStatusEnum;
import org.cynevel.gather.model.contant.ChainTypeEnum;
import org.cynevel.gather.model.contant.GatherParamEnum;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.api.ManagerRequest;
import org.cynevel.gather.model.param.chain.ClientEnvelope;
import org.cynevel.gather.model.param.enums.DispatchTebEnum;
import org.cynevel.gather.model.param.enums.DispatchTypeEnum;
import org.cynevel.gather.model.param.enums.FunctionTypeEnum;
import org.cynevel.gather.model.param.enums.MessageEnum;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.ResultDataEnvelope;
import org.cynevel.gather.model.param.envelope.WorkFlowEnvelope;
import org.cynevel.gather.model.param.monitor.ChannelEntity;
import org.cynevel.gather.model.param.monitor.DispatchEntity;
import org.cynevel.gather.model.param.monitor.SessionEntity;
import org.cynevel.gather.model.param.schedule.ScheduleEnvelopes;
import org.cynevel.gather.model.param.schedule.scan.StraightSchedule;
import org.cynevel.gather.po.GatherDispatch;
import org.cynevel.model.sys.po.SysParam;

import so.dw.sportbox.cache.model.hg.data.DataEnvelope;

/**
 * Holds no per-request state apart from the logger; the node map cache is static, so every
 * instance reads and writes the same data.
 */
public class ResponseManager
{
    private Log log = LogFactory.getLog(this.getClass());

    /**
     * Result key under which a node's getHistoryData puts its pages, and which getHistoryDataAll
     * reads back from each node response.
     */
    private static final String HISTORY_DATA = "history";

    /**
     * Static cache filled by getChannelsData(), keyed by channel type code; it is shared by all
     * instances and all callers.
     */
    private static final Map<String, Object> channelsDataMap = new ConcurrentHashMap<>();

    private final Lock lock = new ReentrantLock();


    /**
     * 根据类型获取不同.
     *
     * @return
     */
    public Object getChannelsData(String channelType)
    {
        // Stays null for any channel type not handled below, and that null is returned to the
        // caller.
        Object object = null;
        Map<String, Map<String, ChannelEntity>> mutualChannelMap = MutualManager.getMutualChannels(null);
        // A string switch throws NullPointerException when channelType is null. C_SERVER returns
        // the node collection as is, while the other four codes turn their entity map into a list
        // through getDataDetailAll.
        switch (channelType)
        {
            // 获取采集节点详细信息
            case "C_GATHER":
                object = getDataDetailAll(MutualManager.getChannelsAll(mutualChannelMap));
                break;
            // 获取调度数据
            case "C_SCHEDULE":
                object = getDataDetailAll(MutualManager.getScheduleAll(mutualChannelMap));
                break;
            // 获取服务器集合信息
            case "C_SERVER":
                object = MutualManager.getNodesAll();
                break;
            // 获取游戏大厅
            case "C_GAME":
                object = getDataDetailAll(MutualManager.getGameAll(mutualChannelMap));
                break;
            // 获取中心节点详细信息
            case "C_CENTRAL":
                object = getDataDetailAll(MutualManager.getCentralAll(mutualChannelMap));
                break;
            default:
                break;
        }
        return object;
    }

    /**
     * 根据函数value,将当前会话登记到对应主题.
     *
     * @param request
     */

    protected void noticeMonitorData(ManagerRequest request)
    {

        // The tab code is stored in the request data under a key equal to the request's function
        // type, not under a fixed key.
        String tabCode = (String) request.getData().get(request.getFunctionType());
        if (tabCode != null)
        {
            // The containsKey check followed by putIfAbsent means that if two threads race, only
            // one set is kept and the get below returns that set. The set drops duplicates, so
            // registering the same session twice has no effect.
            if (!ThreadHandlerManager.alertTask.strTebMap.containsKey(tabCode))
            {
                Set<String> list = new CopyOnWriteArraySet<>();
                ThreadHandlerManager.alertTask.strTebMap.putIfAbsent(tabCode, list);
            }
            ThreadHandlerManager.alertTask.strTebMap.get(tabCode).add(request.getSessionId());
        }

    }


    /**
     * 获取总控监控数据.
     *
     * @param sessionID
     * @param codeType
     * @return
     */
    public Map<String, Object> getMonitorData(String sessionID, String codeType)
    {
        Map<String, Object> map = new HashMap<>();
        // Time and the delay flag are computed before the snapshot check, so getClientsDelay runs
        // and rewrites client statuses even when this method returns null.
        map.put("time", System.currentTimeMillis());
        map.put("isDelay", getClientsDelay(sessionID));
        // Unchecked cast: the monitor snapshot for a session is expected to be a map keyed by
        // DispatchTebEnum codes.
        Map<String, Object> objectMap = (Map<String, Object>) ResponseMonitor.monitorData.get(sessionID);

        // A missing or empty snapshot yields null, not an empty map, so callers must handle null.
        if (objectMap == null || objectMap.size() == 0)
        {
            return null;
        }
        else
        {
            // 获取所有数据
            if (DispatchTebEnum.FLOWDATA.getCode().equals(codeType))
            {
                // 获取当前登录用户
                map.put(DispatchTebEnum.BASEUSER.getCode(), getBaseUser(objectMap));
                // 获取当前节点使用实况
                map.put(codeType, getWorkFlowData(sessionID));
            }
            // 客户端状况
            else if (DispatchTebEnum.CHANNELMAP.getCode().equals(codeType))
            {
                map.put(codeType, handleClients(sessionID));
            }
            // 获取基本信息
            else if (DispatchTebEnum.BASEUSER.getCode().equals(codeType))
            {
                map.put(codeType, objectMap.get(codeType));
                // 最后登录用户
                map.put(DispatchTebEnum.LOGINAFTERMAP.getCode(), objectMap.get(DispatchTebEnum.LOGINAFTERMAP.getCode()));
            }
            // 计划任务信息
            else if (DispatchTebEnum.PLANTASKS.getCode().equals(codeType))
            {
                map.put(codeType, objectMap.get(codeType));
            }
            // 获取任务
            else if (DispatchTebEnum.TASK.getCode().equals(codeType))
            {
                map.put(codeType, objectMap.get(codeType));
            }
            // 获取最近流程信息
            else if (DispatchTebEnum.FLOWDISPATCH.getCode().equals(codeType))
            {
                map.put(codeType, objectMap.get(codeType));
            }
            // 登录历史记录
            else if (DispatchTebEnum.LOGINHISTORY.getCode().equals(codeType))
            {
                map.put(codeType, objectMap.get(codeType));
            }
            // 登录用户map
            else if (DispatchTebEnum.LOGINAFTERMAP.getCode().equals(codeType))
            {
                map.put(codeType, objectMap.get(codeType));
            }
            // 登录用户统计
            else if (DispatchTebEnum.LOGINUSERMAP.getCode().equals(codeType))
            {
                map.put(codeType, objectMap.get(codeType));
            }
            return map;
        }
    }

    /**
     * 通过频道获取所有节点数据.
     *
     * @return 频道Map
     */
    public Map<String, Object> getChannelsData()
    {
        // Rebuilds all five entries on each call and returns the static map itself, not a copy.
        // Entries are replaced one at a time, so a concurrent reader can see a mix of old and new
        // values.
        Map<String, Map<String, ChannelEntity>> mutualChannelMap = MutualManager.getMutualChannels(null);
        channelsDataMap.put("C_SERVER", MutualManager.getNodesAll());
        channelsDataMap.put("C_GATHER", getDataDetailAll(MutualManager.getChannelsAll(mutualChannelMap)));
        channelsDataMap.put("C_GAME", getDataDetailAll(MutualManager.getGameAll(mutualChannelMap)));
        channelsDataMap.put("C_CENTRAL", getDataDetailAll(MutualManager.getCentralAll(mutualChannelMap)));
        channelsDataMap.put("C_SCHEDULE", getDataDetailAll(MutualManager.getScheduleAll(mutualChannelMap)));
        return channelsDataMap;
    }

    /**
     * 获取所有登陆用户.
     *
     * @param mapData
     * @return
     */
    private List<Map<String, Object>> getBaseUser(Map<String, Object> mapData)
    {
        List<Map<String, Object>> mapList = new ArrayList<>();
        // If the BASEUSER entry is missing or holds another type, the NullPointerException or
        // ClassCastException is caught and logged at debug level. Users added before the failure
        // are still returned, so the list may be partial or empty.
        try
        {
            Map<String, Object> objectMap = (Map<String, Object>) mapData.get(DispatchTebEnum.BASEUSER.getCode());
            Iterator<String> iterator = objectMap.keySet().iterator();
            while (iterator.hasNext())
            {
                Map<String, Object> map = new HashMap<>();
                String next = iterator.next();
                SessionEntity entity = (SessionEntity) objectMap.get(next);
                // Only the name and session length are sent to the console, not the whole
                // SessionEntity.
                map.put("userName", entity.getUserName());
                map.put("lengthTime", entity.getLengthTime());
                mapList.add(map);
            }
        }
        catch (Exception e)
        {
            log.debug("获取账户信息异常!" + e);
        }
        return mapList;
    }

    /**
     * 获取历史信息.
     *
     * @param channel
     * @param request
     */
    protected void getHistoryDataAll(Channel channel, ManagerRequest request)
    {
        ChannelEntity channelEntityPojo = null;
        List<Map<String, Object>> objectList = new ArrayList<>();
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus("0000");
        apiResponse.setExtraEnvelope(request.getExtraEnvelope());

        // 所有的采集节点数据.
        Map<String, Map<String, ChannelEntity>> mutualChannelMap = MutualManager.getMutualChannels("C_GATHER");

        Map<String, ChannelEntity> channelPojoMap = MutualManager.getChannelsAll(mutualChannelMap);
        for (Iterator<String> it = channelPojoMap.keySet().iterator(); it.hasNext(); )
        {
            String key = it.next();
            channelEntityPojo = channelPojoMap.get(key);
            // Only nodes that are both mutual and online are asked. Each call below blocks until
            // that node answers, so nodes are queried one after another.
            if (channelEntityPojo.isMutual() && channelEntityPojo.isOnChannel())
            {
                ManagerRequest managerRequest = new ManagerRequest();
                managerRequest.setType(request.getType());
                managerRequest.setCategory("102");
                managerRequest.setSessionId(channelEntityPojo.getSessionID());
                managerRequest.setNode(channelEntityPojo.getNode());
                managerRequest.setFunctionType("GN012");

                ApiResponse response = MutualCall.getInstance().synsendMessage(managerRequest);
                if (response.getStatus().equals("0000"))
                {
                    // A node's reply holds {type: {page: list}} under HISTORY_DATA, the shape that
                    // getHistoryData builds on the node.
                    Map<String, Object> objectMap = (Map<String, Object>) response.getResults().get(HISTORY_DATA);
                    objectList.add(objectMap);
                }
            }
        }
        // 将中心最新的流程激活数据加入集合
        Map<String, Object> objectMap = getDispatchList(request.getType());
        // With more than one known gather channel, online or not, the center's own pages are
        // merged with the node histories. The merged and trimmed result replaces the center's
        // entry under the same type key.
        if (channelPojoMap.size() > 1)
        {
            objectList.add(objectMap);
        }
        if (objectList.size() > 0)
        {
            // Pages come out in ascending page number because the result is a TreeMap.
            TreeMap<Integer, List<DispatchEntity>> stringListMap = handlerHistoryAll(objectList, request.getType());
            for (Iterator<Integer> it = stringListMap.keySet().iterator(); it.hasNext(); )
            {
                int page = it.next();
                List<DispatchEntity> dispatchEntityList = stringListMap.get(page);
                // Each merged page is sorted newest first and cut in place to
                // ResponseMonitor.historySize entries.
                getDispatchHistory(dispatchEntityList);
            }
            // With one gather channel or none, this overwrites the center's own pages under this
            // type, so only node data is returned in that case.
            objectMap.put(request.getType(), stringListMap);
        }
        // objectMap holds only the request type as key, so the results carry a single entry
        // mapping that type to its pages.
        apiResponse.getResults().putAll(objectMap);
        ResponseMessage.sendManagerFunction(channel, apiResponse);
    }

    /**
     * 处理保存所有的历史记录.
     *
     * @param mapList
     * @param type
     * @return
     */
    private TreeMap<Integer, List<DispatchEntity>> handlerHistoryAll(List<Map<String, Object>> mapList, String type)
    {
        // Example: node pages {1:[a1,a2]} and {1:[b1],2:[b2]} merge into {1:[a1,a2,b1],2:[b2]}.
        // Entries are not deduplicated, so the same dispatch reported by two sources appears
        // twice.
        TreeMap<Integer, List<DispatchEntity>> stringListMap = new TreeMap<>();
        for (Map<String, Object> map : mapList)
        {
            // A map with no entry under type makes objectMap null, and the keySet call below then
            // throws.
            Map<Integer, Object> objectMap = (Map<Integer, Object>) map.get(type);
            for (Iterator<Integer> it = objectMap.keySet().iterator(); it.hasNext(); )
            {
                int key = it.next();
                // The first list seen for a page is stored by reference, and lists from later
                // nodes are appended into it. This changes the list that came from the first
                // node's response. Every map in mapList must hold an entry under type.
                List<DispatchEntity> entityList = stringListMap.get(key);
                if (entityList == null)
                {
                    List<DispatchEntity> dispatchList = (List<DispatchEntity>) objectMap.get(key);
                    stringListMap.put(key, dispatchList);
                }
                else
                {
                    List<DispatchEntity> dispatchList = (List<DispatchEntity>) objectMap.get(key);
                    for (DispatchEntity entity : dispatchList)
                    {
                        entityList.add(entity);
                    }
                }
            }
        }
        return stringListMap;
    }

    /**
     * 限定最大集合数.
     *
     * @param dispatchEntityList
     */
    private void getDispatchHistory(List<DispatchEntity> dispatchEntityList)
    {
        // Sorting first makes the entries kept by the cut below the newest ones. Example:
        // historySize 3 and end times 4,9,1,7,5 give 9,7,5 after sorting and trimming.
        sortTime(dispatchEntityList);
        int i = 0;
        // Removal goes through the iterator, so the list must support remove. Entries at index
        // historySize and beyond are dropped.
        for (Iterator<DispatchEntity> it = dispatchEntityList.iterator(); it.hasNext(); )
        {
            it.next();
            if (i >= ResponseMonitor.historySize)
            {
                it.remove();
            }
            i++;
        }
    }


    /**
     * 刷新参数.
     *
     * @param channel
     * @param request
     */
    protected static void refreshParameter(Channel channel, ManagerRequest request)
    {
        // Reloads alert parameters before the acknowledgement is sent, so the console's "0000"
        // reply follows the reload.
        ThreadHandlerManager.paramTask.initAlertParam();
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus("0000");
        apiResponse.setExtraEnvelope(request.getExtraEnvelope());
        ResponseMessage.sendManagerFunction(channel, apiResponse);
    }

    /**
     * 刷新参数.
     *
     * @param channel
     * @param request
     */
    protected static void refreshGatherValidTime(Channel channel, ManagerRequest request)
    {
        // Reloads the result parameters, then acknowledges the caller in the same way as
        // refreshParameter.
        ThreadHandlerManager.paramTask.initResultParam();
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus("0000");
        apiResponse.setExtraEnvelope(request.getExtraEnvelope());
        ResponseMessage.sendManagerFunction(channel, apiResponse);
    }

    /**
     * 调用所有采集节点.
     *
     * @param channelPojoMap
     * @return
     */
    private static List<ChannelEntity> getDataGather(Map<String, ChannelEntity> channelPojoMap)
    {
        List<ChannelEntity> channelEntityList = new ArrayList<>();

        // The returned list holds the same ChannelEntity objects as the map, and their data maps
        // are changed in place.
        for (Iterator<String> it = channelPojoMap.keySet().iterator(); it.hasNext(); )
        {
            String key = it.next();
            ChannelEntity channelEntity = channelPojoMap.get(key);
            // Online mutual nodes are queried synchronously with category "102" and no function
            // type, and a successful reply is merged into the entity's data. Mutual nodes that are
            // offline are listed without a refresh. Non-mutual entries get their C_USER snapshot
            // from ResponseMonitor.channelsData by session id.
            if (channelEntity.isMutual())
            {
                if (channelEntity.isOnChannel())
                {
                    ManagerRequest managerRequest = new ManagerRequest();
                    managerRequest.setNode(channelEntity.getNode());
                    managerRequest.setCategory("102");
                    managerRequest.setSessionId(channelEntity.getSessionID());

                    ApiResponse response = MutualCall.getInstance().synsendMessage(managerRequest);
                    if (response.getStatus().equals("0000"))
                    {
                        channelEntity.getData().putAll(response.getResults());
                    }
                }
                channelEntityList.add(channelEntity);
            }
            else
            {
                channelEntity.getData().put("C_USER", ResponseMonitor.channelsData.get(channelEntity.getSessionID()));
                channelEntityList.add(channelEntity);
            }
        }
        return channelEntityList;
    }

    /**
     * 获取采集所有.
     *
     * @param channelPojoMap
     * @return
     */
    private static List<ChannelEntity> getDataDetailAll(Map<String, ChannelEntity> channelPojoMap)
    {
        // Copies only references into a new list in the map's iteration order. An empty map gives
        // an empty list.
        List<ChannelEntity> channelEntityList = new ArrayList<>();
        for (Iterator<String> it = channelPojoMap.keySet().iterator(); it.hasNext(); )
        {
            String key = it.next();
            ChannelEntity channelEntity = channelPojoMap.get(key);
            channelEntityList.add(channelEntity);
        }
        return channelEntityList;
    }


    /**
     * 获取采集节点分页信息.
     *
     * @param channel
     * @param request
     */
    protected void getHistoryData(Channel channel, ManagerRequest request)
    {
        // Runs on a gather node to answer the center's history query. It wraps getDispatchList's
        // {type: pages} map under HISTORY_DATA.
        Map<String, Object> map = new HashMap<>();
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus("0000");
        apiResponse.setExtraEnvelope(request.getExtraEnvelope());
        map.put(HISTORY_DATA, getDispatchList(request.getType()));
        apiResponse.getResults().putAll(map);
        ResponseMessage.sendManagerFunction(channel, apiResponse);
    }

    /**
     * 获取最新的流程集合.
     *
     * @return
     */
    protected Map<String, Object> getDispatchList(String type)
    {
        TreeMap<Integer, List<DispatchEntity>> mapList = new TreeMap<>();
        // History keys have the form "type-page", for example "A-3" for page 3 of type A.
        for (Iterator<String> it = ResponseMonitor.historyFolwData.keySet().iterator(); it.hasNext(); )
        {
            String key = it.next();
            // Only the type's own keys ("type-page") are taken.
            if (!key.startsWith(type + "-"))
            {
                continue;
            }
            // The page number is read from keys[1], so a type that itself contains "-" or a
            // non-numeric page makes Integer.valueOf pick up the wrong part or throw
            // NumberFormatException.
            String[] keys = key.split("-");
            List<DispatchEntity> dispatchEntityList = new ArrayList<>();
            LinkedBlockingDeque<DispatchEntity> linkedBlockingDeque = ResponseMonitor.historyFolwData.get(key);
            // If the key was removed after the iteration reached it, get returns null and the page
            // is skipped.
            if (linkedBlockingDeque == null)
            {
                continue;
            }
            // The deque is copied into a new list, so later sorting and trimming of the pages
            // never touch the live history deque.
            for (Iterator<DispatchEntity> its = linkedBlockingDeque.iterator(); its.hasNext(); )
            {
                DispatchEntity dispatchEntity = its.next();
                dispatchEntityList.add(dispatchEntity);
            }
            // The TreeMap keeps pages in numeric order. A type with no keys yields an empty page
            // map under that type, not a missing entry.
            mapList.put(Integer.valueOf(keys[1]), dispatchEntityList);
        }
        Map<String, Object> map = new HashMap<>();
        map.put(type, mapList);
        return map;
    }

    /**
     * 获取采集节点详情.
     *
     * @param channel
     * @param request
     */
    protected void getChannelsDataDetail(Channel channel, ManagerRequest request)
    {
        Map<String, Object> map = new HashMap<>();
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus("0000");
        apiResponse.setExtraEnvelope(request.getExtraEnvelope());
        // Returns the stored C_USER snapshot of the session named in the request. It is null when
        // nothing was recorded for that session.
        map.put("C_USER", ResponseMonitor.channelsData.get(request.getSessionId()));
        apiResponse.getResults().putAll(map);
        ResponseMessage.sendManagerFunction(channel, apiResponse);
    }

    /**
     * 处理流程调度.
     *
     * @param scheduleEnvelopes
     * @return 调度集合中的StraightSchedule
     */
    protected StraightSchedule hadlerWorkFlow(ScheduleEnvelopes scheduleEnvelopes)
    {
        StraightSchedule straightSchedule = null;
        // When several envelopes are StraightSchedule instances, the last one wins. A null or
        // empty input leaves it null.
        if (scheduleEnvelopes != null && scheduleEnvelopes.getEnvelope().size() > 0)
        {
            for (Envelope envelope : scheduleEnvelopes.getEnvelope())
            {
                if (envelope instanceof StraightSchedule)
                {
                    straightSchedule = (StraightSchedule) envelope;
                }
            }
        }

        if (straightSchedule != null)
        {
            List<String> type = new ArrayList<>();
            for (Iterator<String> it = straightSchedule.getWorkFlowMap().keySet().iterator(); it.hasNext(); )
            {
                String key = it.next();
                WorkFlowEnvelope workFlowEnvelope = straightSchedule.getWorkFlowMap().get(key);
                GatherDispatch gatherDispatch = workFlowEnvelope.getGatherDispatch();
                // A workflow is collected when either its own status or its dispatch's status,
                // compared as a string, equals the IS_NO code.
                if (DispatchTypeEnum.IS_NO.getCode().equals(String.valueOf(workFlowEnvelope.getStatus())) || (gatherDispatch != null && DispatchTypeEnum.IS_NO.getCode().equals(gatherDispatch.getStatus().toString())))
                {
                    type.add(workFlowEnvelope.getType());
                }
            }
            // 获取需要删除的节点
            Set<String> ids = ChannelManager.gatherChannels.keySet();
            for (String SessionID : ids)
            {
                ChannelManager.dispatchSwitchMapALL.remove(SessionID);
                Map map = new HashMap<>();
                if (type.size() > 0)
                {
                    for (String typeID : type)
                    {
                        map.put(typeID, SessionID);
                    }
                }
                ChannelManager.dispatchSwitchMapALL.put(SessionID, map);
                log.debug("删除的流程资源:{0}", JsonTool.toJson(ChannelManager.dispatchSwitchMapALL.get(SessionID)));
            }
        }
        return straightSchedule;
    }



    /**
     * 总控方法调用.
     *
     * @param channel
     * @param request
     */
    protected void hadlerManagerFunction(Channel channel, ManagerRequest request)
    {
        // The request's sessionId names the target channel, not the caller.
        Channel dataChannel = ResponseMessage.realChannel(request.getSessionId());
        if (dataChannel == null)
        {
            // If the target is not connected, only the caller is answered, with
            // USER_CHANNEL_ERROR.
            ResponseMessage.sendManagerChanne(channel, request, FunctionTypeEnum.getFunctionTypeEnum(FunctionTypeEnum.USER_CHANNEL_ERROR.getCode()));
        }
        else
        {
            // Before forwarding, the target's id moves into clientID and sessionId becomes the
            // caller's session, so the target receives the request with the caller's session id in
            // sessionId.
            request.setClientID(request.getSessionId());
            request.setSessionId(channel.getChain().getSessionID());
            ResponseMessage.sendManagerFunction(dataChannel, request);
        }
    }

    /**
     * 工作流实况列表.
     * 所有激活状态，不在分组中，不废弃中取反操作
     *
     * @param SessionID
     * @return
     */
    private Map<String, DispatchEntity> getWorkFlowData(String SessionID)
    {
        Map<String, DispatchEntity> dispatchMap = new HashMap<>();
        // The live map is copied before filtering, so handlerGroupList and the removals below do
        // not change ResponseMonitor.workFlowData.
        Map<String, DispatchEntity> strDispatchMap = (Map<String, DispatchEntity>) ResponseMonitor.workFlowData.get(SessionID);
        if (strDispatchMap == null)
        {
            return dispatchMap;
        }
        // handlerGroupList removes from the copy any entry whose type is not in the session's
        // group total ids. When the session has no group, it keeps all entries.
        dispatchMap.putAll(strDispatchMap);
        // 处理分组中所有不能使用的节点
        handlerGroupList(dispatchMap, SessionID);
        // 删除开关中已关闭的流程
        for (Iterator<String> it = strDispatchMap.keySet().iterator(); it.hasNext(); )
        {
            String key = it.next();
            DispatchEntity dispatchEntity = strDispatchMap.get(key);
            if (ChannelManager.dispatchSwitchMap.size() == 0)
            {
                continue;
            }
            Map objectMap = ChannelManager.dispatchSwitchMap.get(SessionID);
            if (objectMap == null)
            {
                continue;
            }
            for (Iterator<String> its = objectMap.keySet().iterator(); its.hasNext(); )
            {
                String key2 = its.next();
                if (dispatchEntity.getType().equals(key2))
                {
                    dispatchMap.remove(key);
                }
            }
        }

        Map<String, DispatchEntity> groupMap = new HashMap<>();
        // 删除分组所有的节点
        groupMap.putAll(dispatchMap);
        // Types listed as keys of this session's dispatchGroupMap entry are removed into groupMap,
        // leaving dispatchMap as it was for the next pass.
        Map objectMap = ChannelManager.dispatchGroupMap.get(SessionID);
        if (objectMap != null)
        {
            for (Iterator<String> its = objectMap.keySet().iterator(); its.hasNext(); )
            {
                String key = its.next();
                for (Iterator<String> its1 = dispatchMap.keySet().iterator(); its1.hasNext(); )
                {
                    String key1 = its1.next();
                    DispatchEntity dispatchEntity = dispatchMap.get(key1);
                    if (key.equals(dispatchEntity.getType()))
                    {
                        groupMap.remove(key1);
                    }
                }
            }
        }

        Map<String, DispatchEntity> dispatchMapALL = new HashMap<>();
        dispatchMapALL.putAll(groupMap);

        // 删除废弃节点
        for (Iterator<String> its = ChannelManager.dispatchSwitchMapALL.keySet().iterator(); its.hasNext(); )
        {
            String key = its.next();
            Map<String, Object> map = ChannelManager.dispatchSwitchMapALL.get(key);
            for (Map.Entry<String, Object> entry : map.entrySet())
            {
                for (Iterator<String> its1 = dispatchMap.keySet().iterator(); its1.hasNext(); )
                {
                    String key1 = its1.next();
                    DispatchEntity dispatchEntity = dispatchMap.get(key1);
                    if (entry.getKey().equals(dispatchEntity.getType()))
                    {
                        dispatchMapALL.remove(key1);
                    }
                }
            }
        }

        return dispatchMapALL;
    }

    /**
     * 模拟发送中心流程.
     *
     * @param channel
     * @param request
     */
    protected void simulateSendResultToCentral(Channel channel, ManagerRequest request)
    {
        Map<String, Object> data = request.getData();
        Object object = data.get("GN056");
        // Only a DataEnvelope under the "GN056" key triggers anything. For any other value no
        // envelope is queued and the caller gets no reply.
        if (object instanceof DataEnvelope)
        {
            // The whole request data map, not just the envelope, is wrapped with the caller's
            // session id and placed at the head of the result queue.
            ResultDataEnvelope resultDataEnvelope = new ResultDataEnvelope(channel.getChain().getSessionID(), "GN056", request.getData(), MessageEnum.FIRSTRESULT);
            QueueManager.getInstance().getResultQueue().addFirst(resultDataEnvelope);
            ApiResponse apiResponse = new ApiResponse();
            apiResponse.setStatus("0000");
            apiResponse.setExtraEnvelope(request.getExtraEnvelope());
            ResponseMessage.sendManagerFunction(channel, apiResponse);
        }
    }

    /**
     * 移除不能被激活的流程
     *
     * @param strDispatchMap
     * @param SessionID
     */

    private void handlerGroupList(Map<String, DispatchEntity> strDispatchMap, String SessionID)
    {
        // No group for the session means no filtering. Removal goes through the iterator, so the
        // map passed in must be mutable; the only caller passes its own HashMap copy.
        ChannelGroups channelGroups = ChannelManager.gatherGroups.get(SessionID);
        if (channelGroups == null)
        {
            return;
        }
        for (Iterator<String> iterator = strDispatchMap.keySet().iterator(); iterator.hasNext(); )
        {
            String key1 = iterator.next();
            DispatchEntity dispatchEntity = strDispatchMap.get(key1);
            if (!channelGroups.getGroupTotleId().contains(dispatchEntity.getType()))
            {
                iterator.remove();
            }
        }
    }

    /**
     * 日志参数
     *
     * @param channel
     * @param request
     */
    protected void setlogParam(Channel channel, ManagerRequest request)
    {
        // Accepts digit groups separated by ";" whose first digit is 1 to 9. For example "3;12;0"
        // matches, while "0;3" and "3;" do not.
        String strEx = "(?=[1-9])([0-9]+;)*[0-9]+";
        Pattern pattern = Pattern.compile(strEx);
        SysParam flowResult = ParamTool.getDefaultSysParams(GatherParamEnum.LOG_FLOWRESULT).get(GatherParamEnum.LOG_FLOWRESULT.getCode());
        String str = flowResult.getParamValue();
        // A null value is matched against "" so the matcher can be built. The null and empty case
        // is still handled before the matcher is used.
        Matcher matcher = pattern.matcher(str == null ? "" : str);
        if (str == null || str.equals(""))
        {
            // An empty parameter removes the result-log setting and is still acknowledged with
            // "0000".
            ChannelManager.gatherLogs.remove("LOGS_RESULT");
            ApiResponse apiResponse = new ApiResponse();
            apiResponse.setStatus("0000");
            apiResponse.setExtraEnvelope(request.getExtraEnvelope());
            ResponseMessage.sendManagerFunction(channel, apiResponse);
        }
        else
        {
            if (matcher.matches())
            {
                String[] types = str.split(";");
                // Arrays.asList gives a fixed-size list of the code strings, so the stored list
                // cannot be added to or shrunk.
                List list = Arrays.asList(types);
                ChannelManager.gatherLogs.put("LOGS_RESULT", list);
                ApiResponse apiResponse = new ApiResponse();
                apiResponse.setStatus("0000");
                apiResponse.setExtraEnvelope(request.getExtraEnvelope());
                ResponseMessage.sendManagerFunction(channel, apiResponse);
            }
            else
            {
                // A value that does not fit the pattern leaves the stored setting unchanged and
                // answers with FLOW_MESSAGE_ERROR.
                ResponseMessage.sendManagerChanne(channel, request, FunctionTypeEnum.getFunctionTypeEnum(FunctionTypeEnum.FLOW_MESSAGE_ERROR.getCode()));
            }
        }

    }

    /**
     * 刷新所有终端.
     *
     * @param channel
     * @param request
     */
    protected void sendToAllClientFunction(Channel channel, ManagerRequest request)
    {
        // The same request object is sent unchanged to every connected gather channel. The caller
        // is acknowledged at once, without waiting for their replies.
        Iterator<Channel> gatherChannels = ChannelManager.gatherChannels.values().iterator();
        while (gatherChannels.hasNext())
        {
            Channel gatherChannel = gatherChannels.next();
            ResponseMessage.sendManagerFunction(gatherChannel, request);
        }
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus("0000");
        apiResponse.setExtraEnvelope(request.getExtraEnvelope());
        ResponseMessage.sendManagerFunction(channel, apiResponse);
    }


    private Map<String, ClientEnvelope> handleClients(String sessionID)
    {
        // Returns the live shared map, or null, not a copy, so callers see and change the same
        // ClientEnvelope objects.
        Map<String, ClientEnvelope> clientEnvelopeMap = ChannelManager.clientUsedMap.get(sessionID);
        if (clientEnvelopeMap != null && clientEnvelopeMap.size() > 0)
        {

            for (Iterator<String> it = clientEnvelopeMap.keySet().iterator(); it.hasNext(); )
            {
                String key = it.next();
                // Every client's status is set to the number of clients in the map. Example: three
                // entries each get status 3.
                clientEnvelopeMap.get(key).setStatus(clientEnvelopeMap.size());
            }
        }
        return clientEnvelopeMap;

    }

    private boolean getClientsDelay(String sessionID)
    {
        // Calling handleClients here also rewrites the status of every client as a side effect.
        Map<String, ClientEnvelope> clientEnvelopeMap = handleClients(sessionID);
        if (clientEnvelopeMap != null && clientEnvelopeMap.size() > 0)
        {

            for (Iterator<String> it = clientEnvelopeMap.keySet().iterator(); it.hasNext(); )
            {
                String key = it.next();
                ClientEnvelope clientEnvelope = clientEnvelopeMap.get(key);
                // DATA chain clients never count toward the delay flag.
                if (ChainTypeEnum.DATA.equals(clientEnvelope.getChainTypeEnum()))
                {
                    continue;
                }
                // Returns true at the first non-DATA client whose status description contains
                // DELAY's text. An absent or empty map gives false.
                if (clientEnvelope.getStatusDesc().contains(ChainStatusEnum.DELAY.getTrans()))
                {
                    return true;
                }
            }
        }

        return false;
    }

    //按照时间排序
    private void sortTime(List<DispatchEntity> list)
    {
        // Sorts newest end time first, for example 5,9,7 becomes 9,7,5. Collections.sort is
        // stable, so entries with equal end times keep their order.
        Collections.sort(list, new Comparator<DispatchEntity>()
        {
            @Override
            public int compare(DispatchEntity o1, DispatchEntity o2)
            {
                if (o1.getEndTime() < o2.getEndTime())
                {
                    return 1;
                }
                if (o1.getEndTime() > o2.getEndTime())
                {
                    return -1;
                }
                return 0;
            }
        });
    }


}
