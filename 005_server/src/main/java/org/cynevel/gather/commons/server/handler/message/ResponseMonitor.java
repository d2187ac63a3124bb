/*
 * Keeps in-memory, per-session monitoring snapshots built from client dispatch reports.
 * processDispatchData records a session's accounts in ChannelManager.accountUsedMap and stores a
 * channel summary and a strategy summary under the session ID. addWorkFlowData stamps each
 * reported workflow entry with node and user, files it under session ID plus workflow key, appends
 * it to a bounded history per workflow key and page, and rebuilds that session's workflow view.
 * handleClientChannel counts dispatch jumps under a shared lock. removeMonitorData drops a session
 * from the four session-keyed maps and leaves the history, which is keyed by workflow and page, in
 * place.
 */
package org.cynevel.gather.commons.server.handler.message;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.commons.server.manager.Channel;
import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.chain.ClientEnvelope;
import org.cynevel.gather.model.param.enums.DispatchSwitchEnum;
import org.cynevel.gather.model.param.enums.MonitorTypeEnum;
import org.cynevel.gather.model.param.envelope.AccountEnvelope;
import org.cynevel.gather.model.param.envelope.ManagerEnvelope;
import org.cynevel.gather.model.param.envelope.UserEnvelope;
import org.cynevel.gather.model.param.monitor.DispatchEntity;
import org.cynevel.gather.model.param.monitor.SessionEntity;

/**
 * 客户端监控数据结集
 */
public class ResponseMonitor {

    /**
     * A single static lock shared by all callers of handleClientChannel, so only one thread at a
     * time reads and updates a ClientEnvelope's count and jump times.
     */
    protected static final Lock lock = new ReentrantLock();
    private static Log LOG = LogFactory.getLog(ResponseMonitor.class);
    //采集历史保存数量
    public static int historySize = 50;

    /**
     * History deques keyed by "workflowKey-page"; handleHistoryFlowData takes entries from the
     * head of a deque before appending a new one, keeping it near historySize.
     */
    public static final Map<String, LinkedBlockingDeque<DispatchEntity>> historyFolwData = new ConcurrentHashMap<>();

    // key为SessionID(监视某台客户端)
    public static final Map<String, Object> channelsData = new ConcurrentHashMap<>();

    //工作流采集数据
    public static final Map<String, Object> workFlowData = new ConcurrentHashMap<>();

    //所有工作流采集数据 key为SessionID + 工作流key
    public static final Map<String, Object> workFlowAll = new ConcurrentHashMap<>();

    //客户端策略监控数据 key为SessionID
    public static final Map<String, Object> monitorData = new ConcurrentHashMap<>();


    private static void storeAccount(Chain chain, ManagerEnvelope managerEnvelope) {
        //提取过程账号
        List<AccountEnvelope> accountEnvelopes = new ArrayList<>();
        // Adds one AccountEnvelope per base-user entry, in the map's key order.
        Iterator<String> itCh = managerEnvelope.getBaseUserMap().keySet().iterator();
        while (itCh.hasNext()) {
            String keyAc = itCh.next();
            SessionEntity sessionEntity = managerEnvelope.getBaseUserMap().get(keyAc);
            accountEnvelopes.add(sessionEntity.getAccountEnvelope());
        }
        // An empty base-user map leaves the session's existing list in accountUsedMap in place
        // instead of replacing it with an empty one.
        if (accountEnvelopes.size() > 0) {
            ChannelManager.accountUsedMap.put(chain.getSessionID(), accountEnvelopes);
        }
    }


    public static void processDispatchData(Chain chain, ManagerEnvelope managerEnvelope) {
        // Accounts are stored first; the channel summary then takes its user from the live gather
        // channel, or null when the session has no gather channel.
        storeAccount(chain, managerEnvelope);
        Channel channel = ChannelManager.gatherChannels.get(chain.getSessionID());
        channelsData.put(chain.getSessionID(), assembleChannelData(channel == null ? null : channel.getUserEnvelope(), managerEnvelope));
        managerEnvelope.setSessionId(chain.getSessionID());
        monitorData.put(chain.getSessionID(), assembleMonitorData(managerEnvelope));
    }

    /**
     * 组装Channel数据
     *
     * @return
     */
    private static Map<String, Object> assembleChannelData(UserEnvelope userEnvelope, ManagerEnvelope managerEnvelope) {
        Map<String, Object> Data = new HashMap<String, Object>();
        Data.put("user", userEnvelope);//用户登陆信息
        Data.put("version", managerEnvelope.getVersion());//客户端版本
        Data.put("userSize", managerEnvelope.getBaseUserMap().size());//基础过程数量
        Data.put("isDispatch", managerEnvelope.getDispatchSwitch());//调度开关状态
        // getDispatchSwitch() must be non-null here, or getCode() throws NullPointerException and
        // neither summary is stored for this report.
        Data.put("dispatchCn", DispatchSwitchEnum.getDispatchSwitchEnum(managerEnvelope.getDispatchSwitch().getCode()));//调度开关状态
        Data.put("isSession", managerEnvelope.isSession());

        Data.put("baseUser", managerEnvelope.getBaseUserMap());//基础过程


        Data.put("groupIds", managerEnvelope.getListGroupId());//组数据
        return Data;
    }

    /**
     * 组装策略数据
     *
     * @param managerEnvelope
     * @return
     */
    private static Map<String, Object> assembleMonitorData(ManagerEnvelope managerEnvelope) {
        Map<String, Object> Data = new HashMap<String, Object>();
        Data.put("baseUser", managerEnvelope.getBaseUserMap());//基础过程
        Data.put("loginUser", managerEnvelope.getLoginUserMap());//登录过程
        Data.put("loginAfter", managerEnvelope.getLoginAfterMap());//登录后过程
        Data.put("task", managerEnvelope.getChildrenTask());//任务
        Data.put("planTasks", managerEnvelope.getPlanTasks());//任务
        //工作流
        Data.put("flowDispatch", managerEnvelope.getWorkFlowMap());
        Data.put("loginHistory", managerEnvelope.getLoginHistory());
        return Data;
    }


    public static void addWorkFlowData(final Chain chain, final ManagerEnvelope managerEnvelope) {
        // A report without workflow data changes nothing, not even the session's workflow view.
        if (managerEnvelope.getWorkFlow() != null) {
            Iterator<String> it = managerEnvelope.getWorkFlow().keySet().iterator();

            while (it.hasNext()) {
                String key = it.next();
                DispatchEntity dispatchEntity = managerEnvelope.getWorkFlow().get(key);

                Channel channel = ChannelManager.gatherChannels.get(chain.getSessionID());
                dispatchEntity.setNode(chain.getNode());
                if (channel != null) {
                    dispatchEntity.setUser(channel.getUserEnvelope());
                }
                // The key is plain concatenation, e.g. session "s1" with workflow "flowA" gives
                // "s1flowA"; entries from earlier reports with other workflow keys stay in the
                // map.
                workFlowAll.put(chain.getSessionID() + key, dispatchEntity);
                //保存历史采集数据
                handleHistoryFlowData(key, dispatchEntity);
            }
            addWorkFlowData(chain.getSessionID());
        }
    }


    private static void addWorkFlowData(String chainId) {

        Map<String, Object> objectMap = new HashMap<>();
        // Rebuilds the session's view by a prefix scan over every workFlowAll key, so the view
        // holds all workflows reported so far for the session, not only those in the latest
        // report.
        Iterator<String> it = workFlowAll.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (key.startsWith(chainId)) {
                objectMap.put(key, workFlowAll.get(key));
            }
        }
        workFlowData.put(chainId, objectMap);
    }


    //历史数据一段时间没被访问的话，会被闲置在内存中
    private static void handleHistoryFlowData(String key, DispatchEntity dispatchEntity) {
        String keyformat = "{0}-{1}";
        // E.g. workflow "flowA" with page 3 becomes "flowA-3", so each page of a workflow keeps
        // its own history.
        key = MessageFormat.format(keyformat, key, dispatchEntity.getPage());
        try {
            LinkedBlockingDeque<DispatchEntity> linkedData = historyFolwData.get(key);
            if (null == linkedData) {
                linkedData = new LinkedBlockingDeque<DispatchEntity>();
                // A deque another session put first is kept and added to.
                LinkedBlockingDeque<DispatchEntity> first = historyFolwData.putIfAbsent(key, linkedData);
                linkedData = first == null ? linkedData : first;
                linkedData.add(dispatchEntity);
            } else {
                // take() removes entries from the head, oldest first, before the newest is
                // appended at the tail.
                for (int i = 0; i < linkedData.size() - (historySize - 1); i++) {
                    linkedData.take();
                }

                linkedData.add(dispatchEntity);
            }
            // Puts back the deque that was just used; for a new key it is the one putIfAbsent left
            // in the map.
            historyFolwData.put(key, linkedData);
        } catch (InterruptedException e) {
            // take() declares InterruptedException; when it is thrown the error is logged and the
            // new entry is not appended.
            LOG.error(e, "保存采集历史");
        }
    }


    public static void handleClientChannel(Chain chain, MonitorTypeEnum monitorTypeEnum, String sessionID) {
        lock.lock();
        try {
            // Only DISPATCH monitoring updates counters; sessionID selects the outer map in
            // clientUsedMap and the chain's own session ID selects the inner entry.
            if (MonitorTypeEnum.DISPATCH.equals(monitorTypeEnum)) {
                Map<String, ClientEnvelope> clientEnvelopeMap = ChannelManager.clientUsedMap.get(sessionID);
                if (null != clientEnvelopeMap && clientEnvelopeMap.size() > 0) {
                    ClientEnvelope clientEnvelope = clientEnvelopeMap.get(chain.getSessionID());
                    if (null != clientEnvelope) {
                        clientEnvelope.setNum(clientEnvelope.getNum() + 1L);
                        long time = System.currentTimeMillis();
                        // E.g. a last jump at 1000 ms and a current time of 1500 ms give an
                        // interval of 500 ms, and 1500 becomes the new last jump time.
                        long intervalTime = time - clientEnvelope.getLastJumpTime();
                        clientEnvelope.setIntervalTime(intervalTime);
                        clientEnvelope.setLastJumpTime(time);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    public static void removeMonitorData(String sessionID) {
        // historyFolwData and ChannelManager.accountUsedMap are not touched here.
        channelsData.remove(sessionID);
        workFlowData.remove(sessionID);
        monitorData.remove(sessionID);
        // workFlowAll的key为SessionID + 工作流key
        workFlowAll.keySet().removeIf(key -> key.startsWith(sessionID));
    }
}
