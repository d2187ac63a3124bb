/*
 * Routes incoming Messages for the client types C_API, C_GAME, C_CENTRAL and C_SCHEDULE; other
 * client types are dropped. Status 0000 adds nodes from NodeEnvelopes to the shared node map and
 * hands each other envelope to onMessage as an ApiResponse. E030 removes the listed nodes, while
 * E024 and other statuses are ignored. Any failure is rethrown as a ParameterException carrying
 * the original message.
 */
package org.cynevel.gather.api.tool;

import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.api.exception.ParameterException;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.NodeEnvelope;
import org.cynevel.gather.model.param.message.Message;

/**
 *  消息观察者
 *
 */
public abstract class MessageObserver extends MessageAdapter {
    private final static Log LOG = LogFactory.getLog(MessageObserver.class);

    /**
     * 接受的消息处理
     *
     * @param object
     */
    @Override
    public void update(Object object) {
        // A non-Message argument raises a RuntimeException that the catch below turns into a
        // ParameterException with the same text.
        try {
            if (!(object instanceof Message)) {
                LOG.info("System error,please contract to administrator.");
                throw new RuntimeException("System error,please contract to administrator.");
            }
            Message msg = (Message)object;
            switch (msg.getChain().getClientType()) {
            case "C_API":
            case "C_GAME":
            case "C_CENTRAL":
            case "C_SCHEDULE":
                processMessage(msg);
                break;
            default:
                break;

            }
        } catch (Exception e) {
            throw new ParameterException(e.getMessage());
        }
    }

    /**
     * 根据状态码进行分发
     *
     * @param msg
     */
    private void processMessage(Message msg) {
        switch (msg.getStatus()) {
        case "0000":
            for(Envelope envelope:msg.getEnvelopes().getEnvelope()) {
                if(envelope instanceof NodeEnvelope) {
                    processNodes(((NodeEnvelope)envelope).getNodes(),false);
                } else {
                    // An envelope that is not an ApiResponse becomes a new ApiResponse holding the
                    // message's status and description, so onMessage gets one response per
                    // envelope.
                    ApiResponse response = processApiResponse(envelope,msg.getStatus(),msg.getStatusDesc());
                    onMessage(response);
                }
            }
            break;
        case "E024":

            break;
        case "E030":
            // Only NodeEnvelopes are looked at here; their nodes leave the shared map.
            for(Envelope envelope:msg.getEnvelopes().getEnvelope()) {
                if(envelope instanceof NodeEnvelope) {
                    processNodes(((NodeEnvelope)envelope).getNodes(),true);
                }
            }
            break;
        default:
            break;
        }
    }

    private ApiResponse processApiResponse(Envelope me,String status,String desc) {
        ApiResponse response;
        if (me instanceof ApiResponse) {
            response = ((ApiResponse)me);
        } else {
            response = new ApiResponse();
            response.setStatus(status);
            response.setDesc(desc);
        }
        return response;
    }

    /**
     * 具体的响应，用户需要继承此类并且使用此方法处理响应
     */
    public abstract void onMessage(ApiResponse me);
}
