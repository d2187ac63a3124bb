/*
 * Runs a server node's periodic alert and monitoring work, choosing its role by comparing the
 * local node with the cluster's main-server node. run() schedules a one-shot StartAlert after 5
 * seconds. On the main node it starts AlertTask, which checks node counts and user recycling every
 * 5 s, and MonitorTask, which sends chart data every 2 s. On any other node it starts
 * MonitorDataTask, which sends result data every 2 s, and in each case it stops the other role's
 * executor. Both monitor paths go through getMonitorData, which under a lock flushes queued
 * collector alerts and drains session results whose data is ready. Outgoing data goes to idle
 * channels in ChannelManager.scheduleChannels, and sentMessage marks a channel busy until its
 * write succeeds.
 */
package org.cynevel.gather.commons.server.handler;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.api.tool.GzipTool;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.commons.server.handler.message.ResponseMessage;
import org.cynevel.gather.commons.server.handler.message.ResponseMonitor;
import org.cynevel.gather.commons.server.handler.message.ResponseNotify;
import org.cynevel.gather.commons.server.manager.Channel;
import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.cynevel.gather.commons.server.manager.MutualManager;
import org.cynevel.gather.commons.server.manager.ThreadHandlerManager;
import org.cynevel.gather.model.contant.Contants;
import org.cynevel.gather.model.contant.GatherParamEnum;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.enums.AlertLevelEnum;
import org.cynevel.gather.model.param.enums.AlertTypeEnum;
import org.cynevel.gather.model.param.enums.DispatchTebEnum;
import org.cynevel.gather.model.param.enums.MessageEnum;
import org.cynevel.gather.model.param.envelope.ErrorEnvelope;
import org.cynevel.gather.model.param.envelope.UserEnvelope;
import org.cynevel.gather.model.param.message.Message;
import org.cynevel.gather.model.param.monitor.AlertEntity;
import org.cynevel.gather.model.param.monitor.ChannelEntity;
import org.cynevel.gather.model.param.monitor.MonitorEntity;
import org.cynevel.model.sys.po.SysParam;

/**
 * 定时检测系统节点数是否正常运行，判断：
 * 1、如果出现采集端异常，抛出异常事件.判断用户回收时间,进行超时判断去回收用户
 * 2、如果出现服务端不可用，抛出异常事件.
 */
public class ScheduleAlertHandler implements Runnable {

    private Log log = LogFactory.getLog(ScheduleAlertHandler.class);
    /**
     * Fixed delay in milliseconds between runs of MonitorTask and MonitorDataTask, counted from
     * the end of one run to the start of the next.
     */
    private long sleep = 2000;
    /**
     * Fixed delay in milliseconds between runs of AlertTask.
     */
    private long sleepTime=5000;
    /**
     * Held by getMonitorData so that only one caller at a time drains strTebMap and
     * resultAlertMap.
     */
    protected final Lock lock = new ReentrantLock();
    /**
     * Single-thread executor for MonitorDataTask; it exists only while this node is not the main
     * server.
     */
    private ScheduledThreadPoolExecutor orderExecutor = null;
    /**
     * Executor for AlertTask and MonitorTask; when it is non-null and running, this node holds the
     * main role, which is what isMainSever reports.
     */
    private ScheduledThreadPoolExecutor mainExecutor = null;
    /**
     * Runs the one-shot StartAlert; startMainServer replaces it on every call.
     */
    private ScheduledExecutorService executor = null;
    /**
     * 监控数据
     */
    private Map<String, Object> alertDataMap = new HashMap<String,Object>();
    /**
     * Maps alert content to the time in milliseconds it was last sent; getResultAlert purges
     * entries older than 5 minutes so that the same content can be sent again.
     */
    private Map<String,Long> resultAlertTime=new ConcurrentHashMap<String, Long>();
    /**
     * 异常检查sessionID
     */
    public Map<String, Set<String>> strTebMap = new ConcurrentHashMap<String, Set<String>>();
    /**
     * 异常图表数据
     */
    public Map<String, AlertEntity> resultAlertMap = new ConcurrentHashMap<String, AlertEntity>();

    public void run() {
        startMainServer();
    }

    /**
     * 采集端报警: kept by content until the next monitor round sends them (code 112).
     */
    public void addResultAlert(ErrorEnvelope envelope) {
        // Because the key is the content, a later alert with the same text replaces the queued one
        // instead of being queued twice.
        for (AlertEntity alertEntity : envelope.getAlertData()) {
            resultAlertMap.put(alertEntity.getContent(), alertEntity);
        }
    }

    /**
     * 启动异常数据接收服务
     */
    public void startMainServer() {
        if (executor != null) {
            // Cancels a pending StartAlert from an earlier call, so repeated run calls do not
            // decide the role twice.
            executor.shutdownNow();
        }
        // After shutdownNow the old executor reports shut down, so a fresh one is created on every
        // call.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newScheduledThreadPool(1);
        }
        // 启动异常检查接收服务.
        executor.schedule(new StartAlert(), 5, TimeUnit.SECONDS);

    }


    /**
     * 启动异常检查线程.
     */
    private class StartAlert implements Runnable {

        public void run() {

            //启动前检查集群是否存在
            final Node localNode = MutualManager.getServerNode();
            final Node node = MutualManager.getMianServer();
            // If either node is unknown, the role cannot be decided and nothing starts; StartAlert
            // is not rescheduled.
            if (localNode == null || node == null) {
                return;
            }
            // 判断是否和主服务器匹配
            if (node.getId().equals(localNode.getId())) {
                initAlert();
            } else {
                // The main tasks stop when the main role has moved to another node.
                if (mainExecutor != null) {
                    mainExecutor.shutdownNow();
                    mainExecutor = null;
                }
                // 启动过直接跳出
                if (orderExecutor != null)
                    return;
                orderExecutor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(1);
                // Starts immediately, then runs 2 s after each previous run ends.
                orderExecutor.scheduleWithFixedDelay(new MonitorDataTask(), 0, sleep, TimeUnit.MILLISECONDS);
                log.info("[System].次服务开启警报线程管理.成功,开始主动消费监控数据。");

            }
        }
    }

    private void initAlert() {
        // 停止次服务的消费线程
        if (orderExecutor != null) {
            log.info("[System].清除次服务消费线程资源。");
            // Stops secondary consumption so this node does not also run MonitorDataTask once it
            // is main; it starts again if the main role moves away.
            orderExecutor.shutdownNow();
            orderExecutor = null;
        }
        // 防止重复启动
        if (mainExecutor != null) {
            // mainExecutor is reset only when the main role moves away, so a repeated call returns
            // here.
            return;
        }
        // Reaching this point means no main tasks are running; the two tasks are scheduled at
        // once.
        mainExecutor = (ScheduledThreadPoolExecutor) Executors.newScheduledThreadPool(3);
        // AlertTask's sysTime is set when the task is constructed here, so the first user recycle
        // fires only after the configured number of minutes.
        mainExecutor.scheduleWithFixedDelay(new AlertTask(), 0, sleepTime, TimeUnit.MILLISECONDS);
        mainExecutor.scheduleWithFixedDelay(new MonitorTask(), 0, sleep, TimeUnit.MILLISECONDS);
        log.info("[System].主服务开启警报线程管理.成功,开始主动消费监控数据。");
    }

    /**
     * 检查是否符合当前主服务
     */
    public boolean isMainSever() {
        // Read by sentMessage's completion log to label the sender as main or secondary.
        if (mainExecutor != null && !mainExecutor.isShutdown()) {
            return true;
        }
        return false;
    }




    /**
     * 定时检测系统节点数是否正常,
     * 1、如果出现采集端异常，抛出异常事件.判断用户回收时间,进行超时判断去回收用户
     * 2、如果出现服务端不可用，抛出异常事件.
     */
    private class AlertTask implements Runnable {
        /**
         * Start in milliseconds of the current recycle interval; it is reset after each recycle
         * message.
         */
        private long sysTime = System.currentTimeMillis();

        public void run() {
            final SysParam sysTesttime = ThreadHandlerManager.paramTask.alertParam.get(GatherParamEnum.USER_CALLBACK_TESTTIME.getCode());
            final SysParam sysUpdatetime = ThreadHandlerManager.paramTask.alertParam.get(GatherParamEnum.USER_CALLBACK_UPDATETIME.getCode());
             // If either recycle parameter is missing, the whole run is skipped, including the
             // node-count checks.
             if (sysTesttime==null || sysUpdatetime==null) {
                 return;
             }

            //判断超过时间 进入事件
            long elapsed = System.currentTimeMillis() - sysTime;

            try {
                //检查节点数
                noticePersistent();
                // 检查用户
                if (elapsed > (Long.parseLong(sysTesttime.getParamValue()) * 60 * 1000)) {
                    log.info("[System].参数设置的回收检测时间{0}分钟，开始执行回收", sysTesttime.getParamValue());
                    Map<String, Object> map = new HashMap<String, Object>();
                    // Sent by responseErrMessage as an ALL-type data message that carries the
                    // update-time parameter.
                    map.put(MessageEnum.ALL.getCode(), sysUpdatetime);
                    responseErrMessage(map);
                    sysTime = System.currentTimeMillis();
                }

            } catch (Throwable e) {
                // Catching Throwable keeps scheduleWithFixedDelay running, since an exception
                // escaping a periodic task cancels its later runs; the cause itself is not logged.
                log.error("定时检测用户回收和节点数异常报警的线程异常出错！");
            }
        }


        /**
         * 定时检测节点数是否正常运行，
         * 出现采集端异常，抛出异常事件.
         * 出现服务端不可用，抛出异常事件.
         */
        private void noticePersistent() {
            SysParam sysParamClient = ThreadHandlerManager.paramTask.alertParam.get(GatherParamEnum.MIN_CLIENT_NODE.getCode());
            SysParam sysParamServer = ThreadHandlerManager.paramTask.alertParam.get(GatherParamEnum.MIN_SERVER_NODE.getCode());
            // Each check runs only when its minimum parameter is configured.
            if (sysParamClient != null) {
                int minClientNodes=Integer.parseInt(sysParamClient.getParamValue());

                List<ChannelEntity> channelEntities = (List<ChannelEntity>) ResponseNotify.responseManager.getChannelsData("C_GATHER");
                //采集节点数小于系统参数或者无节点
                if (channelEntities.size() < minClientNodes) {
                 String msg="[报警].采集端节点数"+channelEntities.size()+"个，最少采集端"+minClientNodes+"个，请及时处理";
                  AlertEntity alertEntity=new AlertEntity(AlertTypeEnum.TYPE_SERVER.getCode(),msg,AlertLevelEnum.LEVEL_HIGHEST.getCode());
                   ErrorEnvelope errorEnvelope=new ErrorEnvelope();
                  errorEnvelope.getAlertData().add(alertEntity);
                  errorEnvelope.setErrorCode("113");
                  responseErrMessage(errorEnvelope);
                }
            }

            if (sysParamServer != null) {
                int minServerNodes=Integer.parseInt(sysParamServer.getParamValue());
                // An empty node list is counted as 1, the local server itself; with a minimum of
                // 2, the alert then reports 1 server node.
                int size=MutualManager.getNodesAll().size()==0?1:MutualManager.getNodesAll().size();
                if (size < minServerNodes) {
                    String msg="[报警].服务端节点数"+size+"个，最少服务端"+minServerNodes+"个，请及时处理";
                    AlertEntity alertEntity=new AlertEntity(AlertTypeEnum.TYPE_SERVER.getCode(),msg,AlertLevelEnum.LEVEL_HIGHEST.getCode());
                    ErrorEnvelope errorEnvelope=new ErrorEnvelope();
                    errorEnvelope.getAlertData().add(alertEntity);
                    errorEnvelope.setErrorCode("113");
                    responseErrMessage(errorEnvelope);
                }
            }
        }


    }

    /**
     * 生成监控图表数据
     */
    private class MonitorTask implements Runnable {

        public void run() {
            // The catch keeps the periodic schedule alive after a failure.
            try {
                checkChannelsData();
            } catch (Throwable e) {
                log.error(e, "监控图表数据生产异常出错！");
            }
        }
    }


    private class MonitorDataTask implements Runnable {

        public void run() {
            // The catch keeps the periodic schedule alive after a failure.
            try {
                checkSendResult();
            } catch (Throwable e) {
                log.error(e, "监控图果数据生产异常出错！");
            }
        }
    }


    /**
     * 检查监控图表的并且发送到所有次级服务端.
     */
    private void checkSendResult() {
        // Also sends pending collector alerts, even when the returned map is empty.
        Map<String, Object> objDataMap = getMonitorData();
        if (objDataMap.size() > 0) {
            Iterator<String> iterator = ChannelManager.scheduleChannels.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                final Channel channel = ChannelManager.scheduleChannels.get(key);
                // Busy channels are skipped for this round, and the drained data is not kept for
                // them.
                if (!channel.getChain().isBusy()) {
                    sentMessage(channel, objDataMap, MessageEnum.RESULT);
                } else {
                    log.debug("监控图果数据通道正忙...");
                }
            }
        }
    }

    /**
     * 检查监控图表的并且发送到所有次级服务端.
     */
    private void checkChannelsData() {
        // 检查异常信息
        Map<String, Object> objDataMap = getMonitorData();

        // A null snapshot ends the round after getMonitorData has already drained its data.
        Map<String, Object> objectMap = ResponseNotify.responseManager.getChannelsData();
        if (objectMap == null) {
            return;
        }
        Iterator<String> iterator = ChannelManager.scheduleChannels.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Each channel gets its own payload map.
            Map<String, Object> map = new HashMap<String, Object>();
            // 每次清除数据
            alertDataMap.clear();
            final Channel channel = ChannelManager.scheduleChannels.get(key);
            if (!channel.getChain().isBusy()) {
                // The entity carries this node as JSON, the channel key and the shared snapshot of
                // channel data.
                MonitorEntity monitorEntity = new MonitorEntity(JsonTool.toJson(MutualManager.getServerNode()), key, MessageEnum.MONITOR, objectMap);
                alertDataMap.put(monitorEntity.getChainID(), monitorEntity);
                map.put(MessageEnum.MONITOR.getCode(), alertDataMap);

                // The same result map goes to every idle channel in this round.
                if (objDataMap.size() > 0) {
                    map.put(MessageEnum.RESULT.getCode(), objDataMap);
                }
                //发送通知
                sentMessage(channel, map, MessageEnum.MONITOR);
            } else {
                log.debug("监控图表数据通道正忙...");
            }

        }
    }

    private Map<String, Object> getMonitorData() {
        lock.lock();
        try {
            //获取异常数据
            getResultAlert();
            Map<String, Object> objDataMap = new HashMap<String, Object>();
            // User channel data is included under "C_USER" only when it is non-empty.
            if (ResponseMonitor.channelsData.size() > 0) {
                objDataMap.put("C_USER", ResponseMonitor.channelsData);
            }

            for (DispatchTebEnum tebEnum : DispatchTebEnum.values()) {
                Map<String, Object> map = new HashMap<String, Object>();
                Set<String> listStr = strTebMap.get(tebEnum.getCode());
                if (listStr == null || listStr.size() <= 0)
                    continue;
                for (String sessionId : listStr) {
                    // A session stays queued until its data is available, so sessions without data
                    // are retried next round. Example: for the set {a,b} where only a has data,
                    // the payload is {a: ...} and the set becomes {b}.
                    Map<String, Object> objectMap = ResponseNotify.responseManager.getMonitorData(sessionId, tebEnum.getCode());
                    if (objectMap != null) {
                        map.put(sessionId, objectMap);
                        strTebMap.get(tebEnum.getCode()).remove(sessionId);
                    }
                }
                // Codes with no ready session are left out, so an empty result means there is
                // nothing to send.
                if (map.size() > 0)
                    objDataMap.put(tebEnum.getCode(), map);
            }
            return objDataMap;
        } finally {
            lock.unlock();
        }
    }


    private void getResultAlert() {
        // Counts the alerts added in this round.
        int i = 0;
        //5分钟内同一条内容不重复发送
        Iterator<String> sentKeys = resultAlertTime.keySet().iterator();
        while (sentKeys.hasNext()) {
            String key = sentKeys.next();
            long timeOut=System.currentTimeMillis() - resultAlertTime.get(key);
            // 300000 ms is 5 minutes.
            if (timeOut > 300000) {
                sentKeys.remove();
            }
        }
        List<AlertEntity> envelopeList = new ArrayList<AlertEntity>();
        Iterator<String> iterator = resultAlertMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Content already sent within the last 5 minutes is not sent again; the line below
            // still removes it from the queue.
            if (!resultAlertTime.containsKey(key)) {
                //限制每次发送的条数
                if(i > 50)
                    break;
                AlertEntity alertEntity = resultAlertMap.get(key);
                envelopeList.add(alertEntity);
                resultAlertTime.put(key,System.currentTimeMillis());
                i++;

            }
            // Every visited key leaves the queue, whether it was sent now or suppressed as a
            // repeat.
            iterator.remove();
        }
        // All collected alerts go out together in one code 112 envelope.
        if (envelopeList.size() > 0)
            responseErrMessage(envelopeList);
    }

    /**
     * 异常信息
     */
    private void responseErrMessage(Object envelope){
        final Collection<Channel> channels = ChannelManager.scheduleChannels.values();
        // A single channel is chosen; when the call returns null, nothing is sent or retried,
        // although getResultAlert has already recorded its send times.
        Channel channel= ResponseMessage.loopRandomChannel(channels.toArray(new Channel[0]));
        if(channel!=null){
            // Chooses by payload type: an ErrorEnvelope is sent as is (code 113 from
            // noticePersistent), a Map as an ALL data message (recycle), and anything else is
            // treated as a List<AlertEntity> and wrapped with code 112.
            if (envelope instanceof ErrorEnvelope) {
                ErrorEnvelope errorEnvelope = (ErrorEnvelope) envelope;
                ResponseMessage.sendStatusErrMessage(channel,errorEnvelope);
            }else if(envelope instanceof Map){
                Map<String,Object> objectMap=(Map<String,Object>)envelope;
                sentMessage(channel,objectMap,MessageEnum.ALL);
            }else {
               ErrorEnvelope  errorEnvelope =new ErrorEnvelope();
               errorEnvelope.setAlertData((List<AlertEntity>)envelope);
               errorEnvelope.setErrorCode("112");
               ResponseMessage.sendStatusErrMessage(channel,errorEnvelope);
            }
        }
    }

    /**
     * 发送图表数据
     */
    private void sentMessage(final Channel channel, Map<String, Object> objectMap, final MessageEnum messageEnum) {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus("0000");
        apiResponse.setResultType(messageEnum.getCode());
        apiResponse.getResults().putAll(objectMap);
        // 消息开始构建
        final Message message = new Message();
        // Compression is switched on, so the branch below always runs.
        message.setGzip(true);
        message.setChain(channel.getChain());
        message.setStatus("0000");
        message.setOperation(Contants.OP_API_RESPONSE);
        message.getEnvelopes().getEnvelope().add(apiResponse);
        if (message.isGzip()) {
            // The envelopes are serialized into the gzip body and the list is cleared, so the API
            // response travels only in compressed form.
            message.setBodyData(GzipTool.EnvelopesToByte(message.getEnvelopes()));
            message.getEnvelopes().getEnvelope().clear();
        }
        // Set on the message apart from the compressed envelopes.
        message.setExtraEnvelope(apiResponse.getExtraEnvelope());

        /**
         * 数据发送成功后将状态变更为原始
         */
        ChannelFuture future = channel.getCtx().writeAndFlush(message);
        // Stores the start time in milliseconds from currentTimeMillis; the listener uses it to
        // log elapsed milliseconds.
        channel.getChain().setNanoTime(System.currentTimeMillis());
        // Set before the listener is added: a listener added to an already completed future runs
        // at once, so this order keeps a fast success from being overwritten by busy=true.
        channel.getChain().setBusy(true);
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                // Only a successful write clears busy; otherwise the channel stays busy and the
                // periodic senders keep skipping it.
                if (future.isDone() && future.isSuccess()) {
                    channel.getChain().setBusy(false);
                    // The log takes the manager's address from the chain's "C_USER" data, cast to
                    // UserEnvelope.
                    final UserEnvelope userEnvelope =(UserEnvelope)channel.getChain().getData().get("C_USER");
                    log.debug("{0}.{1}数据发送完成.管理端IP:{2}/{3},链路ID:{4},耗时:{5}ms",
                            ThreadHandlerManager.alertTask.isMainSever()?"主服务":"次服务",
                            messageEnum.getTrans(),
                            userEnvelope.getIp(),
                            String.valueOf(userEnvelope.getPort()),
                            channel.getChain().getSessionID(),
                            String.valueOf((System.currentTimeMillis() - channel.getChain().getNanoTime())));
                }
            }
        });
    }

}
