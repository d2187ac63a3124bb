/*
 * Builds protocol messages and writes them to channels, either through the channel or through its
 * handler context. Most senders wrap an ApiResponse or a given envelope in a Message, usually with
 * status "0000". The error helpers report to API callers, sendResultToRequester returns collector
 * results with the request's parameters and routes echoed back, and the sendManager overloads
 * answer management calls. realChannel picks the outgoing channel for a session: it asks
 * ChannelManager for the session's MultipleChannel and hands its channels to loopRandomChannel.
 * That method prefers a channel that is not busy and counts the message, under one static lock.
 */
package org.cynevel.gather.commons.server.handler.message;

import io.netty.channel.ChannelHandlerContext;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.commons.lang3.ArrayUtils;
import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.commons.server.manager.Channel;
import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.cynevel.gather.commons.server.manager.MultipleChannel;
import org.cynevel.gather.model.contant.ChainTypeEnum;
import org.cynevel.gather.model.contant.Contants;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.api.ManagerRequest;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.chain.Count;
import org.cynevel.gather.model.param.enums.EnvelopeTypeEnum;
import org.cynevel.gather.model.param.enums.FunctionTypeEnum;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.Envelopes;
import org.cynevel.gather.model.param.envelope.ErrorEnvelope;
import org.cynevel.gather.model.param.envelope.ExtraEnvelope;
import org.cynevel.gather.model.param.envelope.FunctionEnvelope;
import org.cynevel.gather.model.param.envelope.ResultEnvelope;
import org.cynevel.gather.model.param.message.Message;
import org.cynevel.gather.model.param.schedule.ScheduleRequestEnvelope;

public class ResponseMessage {

    /**
     * Shared by every call of the private loopRandomChannel across all threads, so picking a
     * channel and updating its counter happen one at a time; being reentrant, it lets the
     * recursive calls take it again.
     */
    protected static final Lock lock = new ReentrantLock();
    protected static final Random random = new Random();
    private static Log log = LogFactory.getLog(ResponseMessage.class);

    /**
     * 发送系统错误信息到调用端
     * @param channel
     * @param envelope
     */
    public static void sendStatusErrMessage(final Channel channel, ErrorEnvelope envelope) {
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus("0000");
        apiResponse.setDesc(envelope.getErrorDesc());
        Map<String,Object> map=new HashMap<>();
        // The alert data is keyed by the session ID of the channel's own chain, so the caller can
        // match the result to its session.
        map.put(channel.getChain().getSessionID(),envelope.getAlertData());
        apiResponse.getResults().putAll(map);
        // A null error code falls back to result type "107"; the description is carried, but both
        // statuses stay "0000".
        apiResponse.setResultType(envelope.getErrorCode()==null?"107":envelope.getErrorCode());

        Message message = new Message();
        message.setChain(channel.getChain());
        message.setStatus("0000");
        message.setOperation(Contants.OP_API_RESPONSE);
        message.getEnvelopes().getEnvelope().add(apiResponse);
        message.setExtraEnvelope(apiResponse.getExtraEnvelope());
        channel.getCtx().writeAndFlush(message);

    }

    /**
     * 发送参数校验不通过的消息
     * @param channel
     * @param errorCode
     * @param errorDesc
     * @param extraEnvelope
     */

    public static  void responseErrMessage(final Channel channel, String errorCode,String errorDesc,ExtraEnvelope extraEnvelope) {
        ApiResponse response=new ApiResponse();
        // The inner response carries the error code while the outer message status stays "0000";
        // the error text goes in both descriptions.
        response.setStatus(errorCode);
        response.setDesc(errorDesc);
        response.setExtraEnvelope(extraEnvelope);
        Message msg =new Message();
        msg.setStatus("0000");
        msg.setStatusDesc(errorDesc);
        msg.getEnvelopes().getEnvelope().add(response);
        msg.setExtraEnvelope(extraEnvelope);
        channel.writeAndFlush(msg);

    }



    /**
     * 发送业务异常状态给调用者
     *
     * @param envelope
     */
    public static void responseErrMessage(ErrorEnvelope envelope) {

        ScheduleRequestEnvelope requestEnvelope = envelope.getRequestEnvelope();
        if (requestEnvelope != null && requestEnvelope.getChain() != null) {
            // The response goes back over the API channel registered for the request's session.
            // With no request envelope, no chain, or no channel for that session ID, nothing is
            // sent and nothing is logged.
            Channel channel = ChannelManager.apiChannels.get(requestEnvelope.getChain().getSessionID());
            if (channel != null) {
                ApiResponse response = new ApiResponse();
                response.setStatus(envelope.getErrorCode());
                response.setDesc(envelope.getErrorDesc());
                response.setCategory(requestEnvelope.getCategory());
                response.setType(requestEnvelope.getFlowType());
                //回传参数
                response.getParams().putAll(requestEnvelope.getParams());

                response.setExtraEnvelope(requestEnvelope.getExtraEnvelope());
                Message message = new Message();
                message.setStatus("0000");
                message.getEnvelopes().getEnvelope().add(response);
                // The message takes the chain of the channel found, not the request envelope's
                // chain.
                message.setChain(channel.getChain());
                message.setExtraEnvelope(response.getExtraEnvelope());
                log.debug("向请求者发送错误结果:{0}", JsonTool.toJson(message));
                channel.writeAndFlush(message);
            }
        }

    }





    /**
     * 发送业务请求
     *
     * @param channel
     * @param envelope
     */
    public static void sendBusinessEnvelope(final Channel channel, Envelope envelope) {
        Message msg = new Message();
        // Unlike the response helpers, this one carries the envelope as given, under the business
        // request operation, addressed with the channel's own chain.
        msg.setOperation(Contants.OP_BUNINESS_REQUEST);
        msg.setStatus("0000");
        msg.getEnvelopes().getEnvelope().add(envelope);
        msg.setChain(channel.getChain());
        log.debug("向采集端发送业务请求:\n{0}", JsonTool.toJson(msg));
        channel.writeAndFlush(msg);
    }

    /**
     * 发送请求结果
     *
     * @param channel
     * @param envelope
     */
    public static void sendResultToRequester(final Channel channel, ResultEnvelope envelope) {
        // The result must hold a request envelope, since its params, category, flow type, routes
        // and protocol are all copied into the response.
        ScheduleRequestEnvelope requestEnvelope = envelope.getRequestEnvelope();
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setStatus("0000");
        apiResponse.setDesc("");
        apiResponse.getResults().putAll(envelope.getData());
        apiResponse.getParams().putAll(requestEnvelope.getParams());
        apiResponse.setCategory(requestEnvelope.getCategory());
        apiResponse.setType(requestEnvelope.getFlowType());
        apiResponse.setExtraEnvelope(requestEnvelope.getExtraEnvelope());
        apiResponse.setMutual(requestEnvelope.isMutual());
        apiResponse.getRoutes().addAll(requestEnvelope.getRoutes());
        // The route index steps back by one, so a request at currentRoute 3 answers with 2.
        apiResponse.setCurrentRoute(requestEnvelope.getCurrentRoute() - 1);
        apiResponse.setProtocol(requestEnvelope.getProtocol());

        //返回处理结果

        Message message = new Message();
        message.setChain(channel.getChain());
        message.setStatus("0000");
        message.setOperation(Contants.OP_API_RESPONSE);
        message.getEnvelopes().getEnvelope().add(apiResponse);
        message.setExtraEnvelope(apiResponse.getExtraEnvelope());
        channel.getCtx().writeAndFlush(message);    //有可能无需控制下发


    }

    /**
     * 发送管理消息给信道
     *
     * @param channel
     * @param envelope
     */
    public static void sendManagerFunction(final Channel channel, ManagerRequest envelope) {
        Envelopes envelopes = new Envelopes();
        Message message = new Message();
        message.setChain(channel.getChain());
        // Replies with the ManagerRequest itself as the only envelope, under the validate-return
        // operation and a fresh Envelopes container, rather than wrapping it in an ApiResponse.
        message.setOperation(Contants.OP_VALIDATE_RETURN);
        message.setStatus("0000");
        envelopes.getEnvelope().add(envelope);
        message.setEnvelopes(envelopes);
        //发送消息返回结果
        channel.getCtx().writeAndFlush(message);

    }

    /**
     * The function envelope's status goes to both the message and the response. A description is
     * added only when a function type is set, looked up in FunctionTypeEnum by that type's code.
     * Results and params are copied across.
     */
    public static void sendManagerFunction(final Channel channel, FunctionEnvelope functionEnvelope) {
        Message message = new Message();
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setExtraEnvelope(functionEnvelope.getExtraEnvelope());
        message.setStatus(functionEnvelope.getStatus());
        if (functionEnvelope.getFunctionTypeEnum() != null) {
            apiResponse.setDesc(FunctionTypeEnum.getFunctionTypeEnum(functionEnvelope.getFunctionTypeEnum().getCode()));
        }
        apiResponse.setStatus(functionEnvelope.getStatus());
        apiResponse.getResults().putAll(functionEnvelope.getResults());
        apiResponse.getParams().putAll(functionEnvelope.getParams());
        message.setStatus(functionEnvelope.getStatus());
        message.setChain(channel.getChain());
        message.setOperation(Contants.OP_API_RESPONSE);
        message.getEnvelopes().getEnvelope().add(apiResponse);
        message.setExtraEnvelope(apiResponse.getExtraEnvelope());
        channel.getCtx().writeAndFlush(message);    //有可能无需控制下发
    }

    /**
     * Sends the caller's own ApiResponse object, so the empty-description default is written into
     * it. Its description must be non-null, because getDesc() is compared with equals.
     */
    public static void sendManagerFunction(final Channel channel, ApiResponse apiResponse) {
        Message message = new Message();
        message.setStatus(apiResponse.getStatus());
        apiResponse.setStatus(apiResponse.getStatus());
        if (apiResponse.getDesc().equals("")) {
            apiResponse.setDesc(FunctionTypeEnum.getFunctionTypeEnum(FunctionTypeEnum.OK.getCode()));
        }
        message.setChain(channel.getChain());
        message.getEnvelopes().getEnvelope().add(apiResponse);
        message.setExtraEnvelope(apiResponse.getExtraEnvelope());
        message.setOperation(Contants.OP_API_RESPONSE);

        channel.getCtx().writeAndFlush(message);
    }

    /**
     * Always answers with status "E024" on both the message and the response, the given text as
     * description and the request's extra envelope.
     */
    public static void sendManagerChanne(final Channel channel, ManagerRequest request,String desc) {
        Message message = new Message();
        ApiResponse apiResponse = new ApiResponse();
        apiResponse.setExtraEnvelope(request.getExtraEnvelope());
        message.setStatus("E024");
        apiResponse.setDesc(desc);
        apiResponse.setStatus("E024");
        message.setChain(channel.getChain());
        message.getEnvelopes().getEnvelope().add(apiResponse);
        message.setExtraEnvelope(apiResponse.getExtraEnvelope());
        message.setOperation(Contants.OP_API_RESPONSE);
        channel.getCtx().writeAndFlush(message);
    }

    /*多路通道消息回调*/

    /**
     * 响应基本请求
     *
     * @param ctx
     * @param chain
     * @param status
     * @param operation
     * @param desc
     */
    public static void baseResponse(final ChannelHandlerContext ctx, Chain chain, String status, int operation, String desc) {
        // The reply carries only chain, status, operation and description, with no envelopes, and
        // is written through the handler context passed in.
        Message response = new Message();
        response.setChain(chain);
        response.setStatus(status);
        response.setOperation(operation);
        response.setStatusDesc(desc);
        ctx.writeAndFlush(response);
    }

    /**
     * 返回实际消息发送通道(不做监控消息)
     *
     * @return
     */
    public static Channel realChannel(String sessionID) {
        boolean all = true;
        Channel channel = null;
        // An unknown sessionID (a session that is gone) gives null.
        MultipleChannel multipleChannel = ChannelManager.multipleChannel.get(sessionID);
        if (multipleChannel == null) return null;
        // getChannels is called with all set to true; an empty result also gives null before any
        // channel is chosen or counted.
        Collection<Channel> channels = multipleChannel.getChannels(all);
        if (channels.size() == 0) {
            return null;
        }
        channel = loopRandomChannel(channels.toArray(new Channel[0]), multipleChannel);
        return channel;

    }

    /**
     * 获取消息次数
     *
     * @param channel
     * @return
     */
    private static Count getCount(Channel channel, MultipleChannel multipleChannel) {
        Chain chain = channel.getChain();
        // The counter tracked for this chain is incremented by envelope type: a MAIN chain counts
        // as OTHER, COMMAND as CALLBACK, and any other chain type as RESULT.
        Count count = multipleChannel.getCount(chain);
        //确定计数器
        count.add(ChainTypeEnum.MAIN.equals(chain.getChainTypeEnum()) ? EnvelopeTypeEnum.OTHER
                : ChainTypeEnum.COMMAND.equals(chain.getChainTypeEnum()) ? EnvelopeTypeEnum.CALLBACK : EnvelopeTypeEnum.RESULT);
        return count;
    }

    /**
     * 按照通道信息通道实际通道信息
     *
     * @return
     */
    private static Channel loopRandomChannel(Channel[] channels, MultipleChannel multipleChannel) {

        Channel ch = null;
        lock.lock();
        try {
            int size = channels.length;
            if (size == 0) {  //此刻没有可用的信道了
                return null;
            }
            // nextInt(size) gives an index from 0 to size-1, so with three channels the pick is 0,
            // 1 or 2.
            int index = random.nextInt(size);
            if (index >= size) {
                index = size - 1;
            }
            ch = channels[index];


            // A busy pick is removed and the rest are tried recursively; if that returns null, the
            // busy channel is used anyway. With three channels all busy, the calls shrink the
            // array to two, then one, then none. The empty call gives null, so the one-channel
            // call counts and returns its own busy pick, and that channel passes back up
            // unchanged. Only the call whose channel is returned updates a counter.
            if (ch.getChain().isBusy()) {
                channels = ArrayUtils.remove(channels, index);
                Channel idle = loopRandomChannel(channels, multipleChannel);
                if (idle != null) {
                    return idle;
                }
            }
            Count count = getCount(ch, multipleChannel);
            log.debug("[结果数据]-通道类型:{0}，通道ID:{1} {2}/{3}/{4}", ChainTypeEnum.getChainTypeEnum(ch.getChain().getChainTypeEnum().getCode()), ch.getChain().getSessionID(), index + 1, size, count.getNum());

        } finally {
            lock.unlock();
        }
        return ch;
    }

    /**
     * Makes the same random choice that skips busy channels, but without the lock and without
     * counting. Any exception, such as a null array, is logged, and whatever channel was picked so
     * far, possibly null, is returned.
     */
    public static Channel loopRandomChannel(Channel[] channels) {
        Channel ch = null;
        try {
            int size = channels.length;
            if (size == 0) {  //此刻没有可用的信道了
                return null;
            }
            int index = random.nextInt(size);
            if (index >= size) {
                index = size - 1;
            }
            ch = channels[index];
            if (ch.getChain().isBusy()) {
                channels = ArrayUtils.remove(channels, index);
                Channel idle = loopRandomChannel(channels);
                if (idle != null) {
                    return idle;
                }
            }
            log.debug("[通知数据]-通道类型:{0}，通道ID:{1} {2}/{3}", ChainTypeEnum.getChainTypeEnum(ch.getChain().getChainTypeEnum().getCode()), ch.getChain().getSessionID(), index + 1, size);
        } catch (Exception e) {
            log.error(e,"随机获取通道异常");
        }

        return ch;
    }

}
