/*
 * Runs one background consumer that takes collected results from the shared result queue and sends
 * each one to a central client session. sendResultQueue picks the next central channel in
 * rotation, refilling the channel queue from ChannelManager.centralChannels whenever it runs dry.
 * handTimeEnvelope then drops any result that holds invalid or stale odds data. sendResultMessage
 * either writes the result through sentMessage and writeAndFlush, or parks it in the shared
 * delayQueue when ResponseMessage.realChannel finds no channel for the session. A successful write
 * clears the chain's busy flag, puts one parked result back at the head of the result queue and
 * logs what was sent; run must be called once to seed the timeout counters and start the worker.
 */
package org.cynevel.gather.commons.server.handler;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.lang.string.StringTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.api.tool.GzipTool;
import org.cynevel.gather.commons.server.handler.message.ResponseMessage;
import org.cynevel.gather.commons.server.manager.Channel;
import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.cynevel.gather.commons.server.manager.QueueManager;
import org.cynevel.gather.commons.server.manager.ThreadHandlerManager;
import org.cynevel.gather.model.contant.Contants;
import org.cynevel.gather.model.contant.GatherParamEnum;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.ResultDataEnvelope;
import org.cynevel.gather.model.param.envelope.UserEnvelope;
import org.cynevel.gather.model.param.message.Message;

import so.dw.sportbox.cache.model.hg.data.DataEnvelope;
import so.dw.sportbox.cache.model.hg.data.MaintenanceEnvelope;
import so.dw.sportbox.cache.model.hg.enums.CollectSubTypeEnum;
import so.dw.sportbox.cache.model.hg.enums.SportRegionEnum;

/**
 * run only seeds state and submits the loop; all consuming happens on the executor's thread, so
 * run returns at once.
 */
public class ResultConsumerHandler implements Runnable {

    private final Log LOG = LogFactory.getLog(ResultConsumerHandler.class);

    /**
     * One worker thread, so results are handled one at a time in queue order. timeOutCounts and
     * timeOut are touched only from that thread through handTimeEnvelope.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * Shared singleton that holds both the result queue being drained and the rotating channel
     * queue.
     */
    private QueueManager queue = QueueManager.getInstance();

    /**
     * Per-region count of network timeouts, keyed by region code; run seeds LIVE, TODAY and
     * MORNING with 0 before the worker starts, so the int unboxing in handTimeEnvelope never meets
     * a missing key.
     */
    private Map<String, Integer> timeOutCounts = new HashMap<>();

    /**
     * Default of 2000 ms, used by a region whose parameter is blank.
     */
    private Integer timeOut = 2000;

    private Set<String> groups = new HashSet<>();

    /**
     * Placeholders {0} IP, {1} port, {2} session id; logsMessage appends further placeholders from
     * {3} on for each kind of envelope.
     */
    private final String resultMsg = "向集中化发送完成.IP:{0}/{1},链路ID:{2}";

    /**
     * Placeholders {0}-{3} take region, game, data-region and type of a result that sat in the
     * queue too long.
     */
    private final String queueTimeOutMsg = "{0}/{1}/{2}/{3},采集结果队列超时，忽略不发送.";

    /**
     * Placeholders {0}-{3} as in queueTimeOutMsg, then {4} the timeout in ms, {5} the region name
     * and {6} that region's count before this timeout.
     */
    private final String timeoutMsg = "{0}/{1}/{2}/{3},网络传输结果超时{4}ms，忽略不发送,{5}已超时{6}次";

    /**
     * Static, so every handler instance shares one parking queue for results whose session has no
     * idle channel; each completed write hands one back to the result queue.
     */
    private static final ConcurrentLinkedQueue delayQueue = new ConcurrentLinkedQueue();

    @Override
    public void run() {
        this.timeOutCounts.put(SportRegionEnum.LIVE.getCode(), 0);
        this.timeOutCounts.put(SportRegionEnum.TODAY.getCode(), 0);
        this.timeOutCounts.put(SportRegionEnum.MORNING.getCode(), 0);
        this.executor.execute(new executeTask());
    }

    /**
     * Never exits; every Throwable is caught and logged so one bad result doesn't end the
     * consumer, and the 100 ms timed poll only runs after the queue reports a non-zero size.
     */
    private class executeTask implements Runnable {
        @Override
        public void run() {
            for (; ; ) {
                try {
                    if (queue.getResultQueue().size() > 0) {
                        // Anything in the result queue that isn't a ResultDataEnvelope throws
                        // ClassCastException here, which the catch below logs, and that item is
                        // lost.
                        ResultDataEnvelope results = (ResultDataEnvelope) queue.getResultQueue().poll(100l, TimeUnit.MILLISECONDS);
                        if (results != null) {
                            sendResultQueue(results);
                        }
                    }
                } catch (Throwable e) {
                    LOG.error(e);
                }
            }
        }
    }

    /**
     * Returns true only for a non-blank group already in the set; a new non-blank group is
     * recorded and gives false, and a null or blank group gives false without being recorded.
     */
    private boolean checkClusterSend(Set<String> groups, String group) {
        if (group != null && !group.trim().equals("")) {
            if (groups.contains(group)) {
                return true;
            }
            groups.add(group);
            return false;
        }
        return false;
    }

    private void sendResultQueue(ResultDataEnvelope results) {
        // Refill with every central channel once the rotation is used up; with three channels A,
        // B, C the results go to A, B, C, then the queue is refilled and A comes next.
        if (queue.getChannelQueue().size() <= 0) {
            queue.getChannelQueue().addAll(ChannelManager.centralChannels.values());
        }
        // The channel leaves the rotation even when handTimeEnvelope rejects the result, so
        // rotation advances per result, and with no central channels at all the result is dropped
        // here.
        Channel channel = (Channel) queue.getChannelQueue().poll();
        if (channel != null) {
            if (handTimeEnvelope(results)) {
                sendResultMessage(channel, results);
            }
        }
    }

    private void sendResultMessage(Channel channel, ResultDataEnvelope results) {
        // Looks up the live channel for the central channel's session id; the write goes through
        // that channel, not the one taken from the rotation.
        Channel dataChannel = ResponseMessage.realChannel(channel.getChain().getSessionID());
        if (dataChannel != null) {
            sentMessage(dataChannel, results);
        } else {
            // Above 10000 parked results, all are discarded before the new one is added, so the
            // queue then holds just this result.
            if (ResultConsumerHandler.delayQueue.size() > 10000) {
                ResultConsumerHandler.delayQueue.clear();
                this.LOG.error("繁忙队列长度超过 10000 ,请空队列");
            }
            ResultConsumerHandler.delayQueue.add(results);
            this.LOG.error("繁忙队列长度:{0}", delayQueue.size());
        }
    }

    private void sentMessage(Channel channel, ResultDataEnvelope results) {
        //Envelope Message
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus("0000");
        apiResponse.setDesc("");
        apiResponse.setResultType(results.getMessageType().getCode());
        apiResponse.getResults().putAll(results.getData());
        Message message = new Message();
        message.setChain(channel.getChain());
        message.setStatus("0000");
        message.setOperation(Contants.OP_API_RESPONSE);
        message.getEnvelopes().getEnvelope().add(apiResponse);
        // The message carries the response's extra envelope alongside its envelope list.
        message.setExtraEnvelope(apiResponse.getExtraEnvelope());
        //Send
        writeAndFlush(channel, message);
    }

    private void writeAndFlush(final Channel channel, final Message message) {
        // Copied first because the gzip branch clears the message's own list, and logsMessage
        // still needs the envelopes after the write completes.
        final List<Envelope> envelopes = new ArrayList<>(message.getEnvelopes().getEnvelope());
        if (message.isGzip()) {
            message.setBodyData(GzipTool.EnvelopesToByte(message.getEnvelopes()));
            message.getEnvelopes().getEnvelope().clear();
        }
        ChannelFuture future = channel.getCtx().writeAndFlush(message);
        // The busy flag and start time are set right after the write call; getNanoTime holds
        // wall-clock milliseconds, which logsMessage subtracts from the current time to report the
        // elapsed ms.
        channel.getChain().setBusy(true);
        channel.getChain().setNanoTime(System.currentTimeMillis());
        future.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) {
                // On success the chain is marked idle and the sent envelopes are logged; on
                // failure the cause is printed and logged, and no parked result is released.
                if (future.isDone()) {
                    if (future.isSuccess()) {
                        channel.getChain().setBusy(false);
                        // A channel is free again: a parked result goes back to the head of the queue.
                        Object parked = delayQueue.poll();
                        // addFirst puts the parked result ahead of newer results, so it is the
                        // next one the worker takes.
                        if (parked != null) queue.getResultQueue().addFirst(parked);
                        logsMessage(message, envelopes);
                    } else {
                        future.cause().printStackTrace();
                        LOG.debug("[GatherSerer NetworkLayer implementation] Couldnt send broadcast message to channel group, isCancelled: " + future.isCancelled());
                    }
                } else if (future.isCancelled()) {
                    future.cause().printStackTrace();
                    LOG.debug("[GatherSerer NetworkLayer implementation] channel group future was cancelled.");
                }
            }
        });
    }


    /**
     * Returns false as soon as any DataEnvelope entry fails a check, rejecting the whole result;
     * entries that aren't DataEnvelope, non-odds data and entries without a send time pass
     * unchecked.
     */
    private boolean handTimeEnvelope(ResultDataEnvelope envelope) {
        Map<String, Object> results = envelope.getData();
        Iterator<String> keys = results.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            Object data = results.get(key);
            if (data != null && data instanceof DataEnvelope) {
                DataEnvelope dataEnvelope = (DataEnvelope) data;
                //有效性
                if (!dataEnvelope.isAnalyseStatus()) {
                    LOG.debug("{0}/{1}/{2}/{3},已改版，忽略不发送.", dataEnvelope.getSportRegionEnum().getTrans(),
                            dataEnvelope.getSportGameEnum().getTrans(),
                            dataEnvelope.getDataRegionTypeEnum().getTrans(),
                            dataEnvelope.getType());
                    return false;
                }
                //超时判断

                dataEnvelope.getTimeEnvelope().setServerSendTime(System.currentTimeMillis());
                // Only odds data that carries a send time gets the two timeout checks below.
                if (dataEnvelope.getTimeEnvelope().getSendTime() != null) {
                    if (CollectSubTypeEnum.ODDS.equals(dataEnvelope.getCollectSubTypeEnum())) {
                        // The same limit serves both checks: the result's age in the queue and the
                        // gap from send to receive.
                        int timeOut = this.getOddsTimeOutParam(dataEnvelope.getSportRegionEnum());
                        // The time between the data's send and receive stamps; e.g. sendTime 1000
                        // and receiveTime 3200 give 2200, which reaches a 2000 ms limit.
                        long receiveTime = dataEnvelope.getTimeEnvelope().getReceiveTime() - dataEnvelope.getTimeEnvelope().getSendTime();
                        if (SportRegionEnum.LIVE.equals(dataEnvelope.getSportRegionEnum())) {
                            // Queue age against the limit; with a 2000 ms limit, a result created
                            // 2500 ms ago is dropped here before the transport check.
                            if ((System.currentTimeMillis() - envelope.getCreateTime().getTime()) >= timeOut) {
                                LOG.debug(queueTimeOutMsg, dataEnvelope.getSportRegionEnum().getTrans(),
                                        dataEnvelope.getSportGameEnum().getTrans(),
                                        dataEnvelope.getDataRegionTypeEnum().getTrans(),
                                        dataEnvelope.getType());
                                return false;
                            }
                            // Transport check; a rejected result bumps the LIVE counter, e.g. from
                            // 0 to 1, while the log line shows 0, the count before this one.
                            if (receiveTime >= timeOut) {
                                int live = this.timeOutCounts.get(SportRegionEnum.LIVE.getCode());
                                LOG.debug(this.timeoutMsg,
                                        dataEnvelope.getSportRegionEnum().getTrans(),
                                        dataEnvelope.getSportGameEnum().getTrans(),
                                        dataEnvelope.getDataRegionTypeEnum().getTrans(),
                                        dataEnvelope.getType(),
                                        String.valueOf(timeOut),
                                        SportRegionEnum.LIVE.getTrans(),
                                        live);
                                this.timeOutCounts.put(SportRegionEnum.LIVE.getCode(), (live + 1));
                                return false;
                            }
                        } else if (SportRegionEnum.MORNING.equals(dataEnvelope.getSportRegionEnum())) {
                            // Same two checks as LIVE, counted under MORNING; a region outside
                            // LIVE, MORNING and TODAY is not checked and passes.
                            if ((System.currentTimeMillis() - envelope.getCreateTime().getTime()) >= timeOut) {
                                LOG.debug(queueTimeOutMsg, dataEnvelope.getSportRegionEnum().getTrans(),
                                        dataEnvelope.getSportGameEnum().getTrans(),
                                        dataEnvelope.getDataRegionTypeEnum().getTrans(),
                                        dataEnvelope.getType());
                                return false;
                            }
                            if (receiveTime >= timeOut) {
                                int morning = this.timeOutCounts.get(SportRegionEnum.MORNING.getCode());
                                LOG.debug(this.timeoutMsg,
                                        dataEnvelope.getSportRegionEnum().getTrans(),
                                        dataEnvelope.getSportGameEnum().getTrans(),
                                        dataEnvelope.getDataRegionTypeEnum().getTrans(),
                                        dataEnvelope.getType(),
                                        String.valueOf(timeOut),
                                        SportRegionEnum.MORNING.getTrans(),
                                        morning);
                                this.timeOutCounts.put(SportRegionEnum.MORNING.getCode(), (morning + 1));
                                return false;
                            }
                        } else if (SportRegionEnum.TODAY.equals(dataEnvelope.getSportRegionEnum())) {
                            // Same two checks as LIVE, counted under TODAY.
                            if ((System.currentTimeMillis() - envelope.getCreateTime().getTime()) >= timeOut) {
                                LOG.debug(queueTimeOutMsg, dataEnvelope.getSportRegionEnum().getTrans(),
                                        dataEnvelope.getSportGameEnum().getTrans(),
                                        dataEnvelope.getDataRegionTypeEnum().getTrans(),
                                        dataEnvelope.getType());
                                return false;
                            }
                            if (receiveTime >= timeOut) {
                                int today = this.timeOutCounts.get(SportRegionEnum.TODAY.getCode());
                                LOG.debug(this.timeoutMsg,
                                        dataEnvelope.getSportRegionEnum().getTrans(),
                                        dataEnvelope.getSportGameEnum().getTrans(),
                                        dataEnvelope.getDataRegionTypeEnum().getTrans(),
                                        dataEnvelope.getType(),
                                        String.valueOf(timeOut),
                                        SportRegionEnum.TODAY.getTrans(),
                                        today);
                                this.timeOutCounts.put(SportRegionEnum.TODAY.getCode(), (today + 1));
                                return false;
                            }
                        }
                    }
                }
            }
        }
        // Reached only when no DataEnvelope entry was rejected, including when the map is empty.
        return true;
    }

    /**
     * Reads the region's valid-time parameter; a blank one, or a region outside the switch, gives
     * the default timeOut. A non-blank but non-numeric value makes parseInt throw, which aborts the
     * whole result.
     */
    private Integer getOddsTimeOutParam(SportRegionEnum sportRegionEnum) {
        Integer timeOut = this.timeOut;
        // A null region makes the switch throw NullPointerException.
        switch (sportRegionEnum) {
            case LIVE:
                // The parameter map is read on every call, so each result is checked against the
                // value the map holds at that moment, taken as milliseconds.
                String paramValue = ThreadHandlerManager.paramTask.resultParam.get(GatherParamEnum.LEVELLOW_VALID_TIME.getCode()).getParamValue();
                if (StringTool.isNotBlank(paramValue)) {
                    timeOut = Integer.parseInt(paramValue);
                } else {
                    LOG.debug("没有获取到{0}的采集有效时间参数，已使用默认值{1}ms", sportRegionEnum.getTrans(), String.valueOf(this.timeOut));
                }
                break;
            case TODAY:
                paramValue = ThreadHandlerManager.paramTask.resultParam.get(GatherParamEnum.TODAYFLOW_VALID_TIME.getCode()).getParamValue();
                if (StringTool.isNotBlank(paramValue)) {
                    timeOut = Integer.parseInt(paramValue);
                } else {
                    LOG.debug("没有获取到{0}的采集有效时间参数，已使用默认值{1}ms", sportRegionEnum.getTrans(), String.valueOf(this.timeOut));
                }
                break;
            case MORNING:
                paramValue = ThreadHandlerManager.paramTask.resultParam.get(GatherParamEnum.MORNINGFLOW_VALID_TIME.getCode()).getParamValue();
                if (StringTool.isNotBlank(paramValue)) {
                    timeOut = Integer.parseInt(paramValue);
                } else {
                    LOG.debug("没有获取到{0}的采集有效时间参数，已使用默认值{1}ms", sportRegionEnum.getTrans(), String.valueOf(this.timeOut));
                }
                break;
        }
        return timeOut;
    }

    private void logsMessage(Message message, List<Envelope> envelopes) {
        // The connected user's details come from the chain's data under C_USER and supply the IP
        // and port in each log line.
        UserEnvelope userEnvelope = (UserEnvelope) message.getChain().getData().get("C_USER");
        // Iterates the copy taken before gzip, so the log covers the sent results even when the
        // message body was compressed.
        for (Envelope envelope : envelopes) {
            if (envelope instanceof ApiResponse) {
                ApiResponse apiResponse = (ApiResponse) envelope;
                Map<String, Object> objectMap = apiResponse.getResults();
                Iterator it = objectMap.keySet().iterator();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    Object object = objectMap.get(key);
                    if (object instanceof MaintenanceEnvelope) {
                        // Maintenance envelopes are logged as full JSON with the ms since the
                        // write began.
                        this.LOG.debug(this.resultMsg + ",维护报文:{3},耗时{4}ms",
                                userEnvelope.getIp(),
                                String.valueOf(userEnvelope.getPort()),
                                message.getChain().getSessionID(),
                                JsonTool.toJson(object),
                                String.valueOf((System.currentTimeMillis() - message.getChain().getNanoTime())));
                    } else if (object instanceof DataEnvelope) {
                        DataEnvelope dataEnvelope = (DataEnvelope) object;
                        // Every data envelope first goes through the optional full-data log, then
                        // gets a line shaped by its sub type; sub types other than announcement,
                        // result and odds get no further line.
                        outLogResult(dataEnvelope);
                        if (CollectSubTypeEnum.ANNOUNCEMENT.equals(dataEnvelope.getCollectSubTypeEnum())) {
                            this.LOG.debug(this.resultMsg + ",{3}/{4},耗时{5}ms",
                                    userEnvelope.getIp(),
                                    String.valueOf(userEnvelope.getPort()),
                                    message.getChain().getSessionID(),
                                    dataEnvelope.getCollectSubTypeEnum().getTrans(),
                                    dataEnvelope.getType(),
                                    String.valueOf((System.currentTimeMillis() - message.getChain().getNanoTime())));

                        } else if (CollectSubTypeEnum.RESULT.equals(dataEnvelope.getCollectSubTypeEnum())) {
                            this.LOG.debug(this.resultMsg + ",{3}/{4}/{5},耗时{6}ms",
                                    userEnvelope.getIp(),
                                    String.valueOf(userEnvelope.getPort()),
                                    message.getChain().getSessionID(),
                                    dataEnvelope.getCollectSubTypeEnum().getTrans(),
                                    dataEnvelope.getSportGameEnum().getTrans(),
                                    dataEnvelope.getType(),
                                    String.valueOf((System.currentTimeMillis() - message.getChain().getNanoTime())));
                        } else if (CollectSubTypeEnum.ODDS.equals(dataEnvelope.getCollectSubTypeEnum())) {
                            this.LOG.debug(this.resultMsg + ",{3}/{4}/{5}/{6},耗时{7}ms",
                                    userEnvelope.getIp(),
                                    String.valueOf(userEnvelope.getPort()),
                                    message.getChain().getSessionID(),
                                    dataEnvelope.getSportRegionEnum().getTrans(),
                                    dataEnvelope.getSportGameEnum().getTrans(),
                                    dataEnvelope.getDataRegionTypeEnum().getTrans(),
                                    dataEnvelope.getType(),
                                    String.valueOf((System.currentTimeMillis() - message.getChain().getNanoTime())));
                        }
                    }
                }
            }
        }
    }

    private void outLogResult(DataEnvelope dataEnvelope) {
        // Data is logged in full only for envelope types listed under LOGS_RESULT; without that
        // list nothing is logged.
        List<String> flowList = (List) ChannelManager.gatherLogs.get("LOGS_RESULT");
        if (flowList != null && flowList.contains(dataEnvelope.getType())) {
            this.LOG.debug("{0}/{1}/玩法结果:{2}",
                    dataEnvelope.getCollectSubTypeEnum().getTrans(),
                    dataEnvelope.getType(),
                    JsonTool.toJson(dataEnvelope.getData()));
        }
    }

}
