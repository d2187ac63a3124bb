/*
 * Listens for interconnect messages between server nodes and acts on each by its status and then
 * by its operation. Successful messages of the known operations all go to precessEnvelope, which
 * handles each envelope by type: channel envelopes are stored in ChannelManager.mutualChannels and
 * pushed to gather clients, API and validation responses are forwarded to the channel named by
 * their current route, and node envelopes are passed to processNodes. Disconnect statuses remove
 * the mutual channel, start failover through the shared alert task and then process node envelopes
 * with the remove flag set. Channel state is read from and written to the static maps of
 * ChannelManager.
 */
package org.cynevel.gather.commons.server.mutual;

import java.util.Iterator;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.api.tool.GatherTool;
import org.cynevel.gather.api.tool.MessageAdapter;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.commons.server.handler.message.ResponseMutual;
import org.cynevel.gather.commons.server.manager.Channel;
import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.cynevel.gather.commons.server.manager.MutualManager;
import org.cynevel.gather.commons.server.manager.ThreadHandlerManager;
import org.cynevel.gather.model.contant.Contants;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.envelope.ChannelEnvelope;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.Envelopes;
import org.cynevel.gather.model.param.envelope.NginxNodeEnvelope;
import org.cynevel.gather.model.param.envelope.NodeEnvelope;
import org.cynevel.gather.model.param.envelope.ValidationEnvelope;
import org.cynevel.gather.model.param.message.Message;

/**
 * @Description: Gather互联互通消息监听处理器.
 */
public class MessageNotify extends MessageAdapter {

    private Log log = LogFactory.getLog(this.getClass());

    @Override
    public void update(Object arg) {
        // Arguments that are not a Message are ignored.
        if (arg instanceof Message) {
            //处理互联互通接收消息
            Message message = (Message) arg;
            // A null status or operation makes these string switches throw NullPointerException.
            switch (message.getStatus()) {
                case "0000":
                    //正常执行
                    switch (message.getOperation()) {
                        // Each listed operation is handled the same way by precessEnvelope; the
                        // separate cases only label them.
                        case Contants.OP_CLOSE:
                        case Contants.OP_LOGIN:  //T.通用请求
                        	precessEnvelope(message.getEnvelopes());
                            break;
		            	case Contants.OP_VALIDATE_RETURN: //验证请求
							precessEnvelope(message.getEnvelopes());
							break;
		                case Contants.OP_RETURN: //任务调度
		                	precessEnvelope(message.getEnvelopes());
		                	break;
		                case Contants.OP_API_RESPONSE: //adhoc
							precessEnvelope(message.getEnvelopes());
							break;
                        case Contants.OP_UPDATE_NODE_INFO: //反向通道
                            precessEnvelope(message.getEnvelopes());
                            break;
                        case Contants.OP_NOTIFY_SERVER_INFO:
                            precessEnvelope(message.getEnvelopes());
                            break;
		                // Unknown operations are logged and the message is otherwise dropped.
		                default:
			                log.error("目前代码没处理此种操作类型:{0}", JsonTool.toJson(message));
	            	}
                    break;
                case "E024": //E.断连
                case "E030": //E.断连
                    // The channel is removed and failover started before the node envelopes are
                    // processed with remove set to true.
                    removeChannel(message);
                    //通知节点变更
                    processNodes(message, true);
                    break;
                default:
                    log.error("错误代码:{0},信息:{1}", message.getStatus(), message.getStatusDesc());
            }
        }
    }

    /**
     * Only NodeEnvelope entries are used; their node lists go to the processNodes overload with
     * the given remove flag, and other envelopes are skipped.
     */
    private void processNodes(Message message, boolean remove) {
        for (Envelope envelope : message.getEnvelopes().getEnvelope()) {
            if (envelope instanceof NodeEnvelope) {
                NodeEnvelope nodeEnvelope = (NodeEnvelope) envelope;
                //节点消息
                processNodes(nodeEnvelope.getNodes(), remove);
            }
        }
    }

    private void precessEnvelope(Envelopes envelopes) {
        // Types are tested in this order and the first match wins; the loop carries on past
        // envelopes it cannot handle.
        for (Envelope envelope : envelopes.getEnvelope()) {
            if (envelope instanceof ChannelEnvelope) {
            	//C.互联互通，新增互联互通信息
            	Node node = GatherTool.covertToNode(((ChannelEnvelope) envelope).getChain().getNode());
                // The node converted above is used only for this log line.
                log.debug("互联互通.更新,服务节点:{0}端口{1}", node.getHost(), String.valueOf(node.getPort()));

            	ChannelEnvelope channelEnvelope = (ChannelEnvelope) envelope;
            	// Keyed by session ID, so a repeated session replaces its earlier entry; gather
            	// clients are then notified once per channel envelope, so a message with two of
            	// them notifies every gather client twice.
            	ChannelManager.mutualChannels.put(channelEnvelope.getChain().getSessionID(), channelEnvelope);
            	//通知
                processGatherResponse();
            } else if (envelope instanceof ApiResponse) {
                processApiResponse((ApiResponse) envelope);
            } else if (envelope instanceof ValidationEnvelope) {
				processValidationResponse((ValidationEnvelope) envelope);
            } else if (envelope instanceof NodeEnvelope) {
                NodeEnvelope nodeEnvelope = (NodeEnvelope) envelope;
                //节点消息
                processNodes(nodeEnvelope.getNodes(), false);
            } else if (envelope instanceof NginxNodeEnvelope) {
                //不做处理
            } else {
                log.error("互联互通信封有误:{0}" , JsonTool.toJson(envelope));
            }
        }
    }

    /**
     * 移除C.互联互通，网络断开、或者关闭
     * @param message
     */
    private void removeChannel(Message message) {
        Chain chain = message.getChain();
        // Messages without a chain or session ID remove nothing and start no failover.
        if (chain != null && chain.getSessionID() != null) {
            log.info("开始清除互联互通信息,节点信息:{0}", chain.getNode());
            ChannelManager.mutualChannels.remove(chain.getSessionID());
            log.info("清除互联互通信息.成功");
            //选择备用服务器
            ThreadHandlerManager.alertTask.startMainServer();
        }
    }

    private void processGatherResponse() {
        // Skips gather channels lacking a context or chain; the C_GATHER mutual channel list is
        // rebuilt for each channel inside the loop.
        Iterator<Channel> channels = ChannelManager.gatherChannels.values().iterator();
        while (channels.hasNext()) {
            Channel channel = channels.next();
            if (channel != null && channel.getCtx() != null && channel.getChain() != null) {
                ResponseMutual.processGatherInterActive(channel,
                MutualManager.getChannelsAll(MutualManager.getMutualChannels("C_GATHER")), Contants.OP_VALIDATE_RETURN);
            }
        }
    }

	/**
	 * 互联互通返回信息
	 */
	private void processApiResponse(ApiResponse response) {
		log.debug("收到互联互通请求结果:{0}", JsonTool.toJson(response));
		// Non-mutual responses are ignored.
		if (response.isMutual()) {
			int size = response.getRoutes().size();
			// currentRoute indexes routes: with 3 routes, index 2 is sent on and index 3 is logged
			// as a routing error.
			if (size > 0 && response.getCurrentRoute() < size) {
				// The chain at the current route picks both the target channel and the chain the
				// outgoing message carries.
				Chain chain = response.getRoutes().get(response.getCurrentRoute());
				Channel channel = lookupChannel(chain);

				Message message = new Message();
				message.setChain(chain);
				message.setStatus("0000");
				// A single route gets OP_API_RESPONSE; two or more routes get OP_RETURN.
				if (size == 1) {
					message.setOperation(Contants.OP_API_RESPONSE);
				} else {
					message.setOperation(Contants.OP_RETURN);
				}
				message.getEnvelopes().getEnvelope().add(response);
				// Writes only when the channel is registered and its context is still attached;
				// otherwise it logs the channel.
				if (channel != null && channel.getCtx() != null && !channel.getCtx().isRemoved()) {
					channel.getCtx().writeAndFlush(message);
				} else {
					log.error("互联互通.通道已经关闭:{0}", JsonTool.toJson(channel));
				}
			} else {
				log.error("返回信息路由设置有误.routes.size:{0},current.route:{1}"
						, response.getRoutes().size(), response.getCurrentRoute());
			}
		}
	}

	/** 互联互通验证返回处理*/
	private void processValidationResponse(ValidationEnvelope response) {
		log.debug("收到互联互通验证结果:{0}", JsonTool.toJson(response));
		// Same routing checks as processApiResponse, but the operation is always
		// OP_VALIDATE_RETURN whatever the route count.
		if (response.isMutual()) {
			int size = response.getRoutes().size();
			if (size > 0 && response.getCurrentRoute() < size) {
				Chain chain = response.getRoutes().get(response.getCurrentRoute());
				Channel channel = lookupChannel(chain);

				Message message = new Message();
				message.setChain(chain);
				message.setStatus("0000");
				message.setOperation(Contants.OP_VALIDATE_RETURN);
				message.getEnvelopes().getEnvelope().add(response);
				if (channel != null && channel.getCtx() != null && !channel.getCtx().isRemoved()) {
					channel.getCtx().writeAndFlush(message);
				} else {
					log.error("互联互通.通道已经关闭:{0}", JsonTool.toJson(channel));
				}
			} else {
				log.error("返回信息路由设置有误.routes.size:{0},current.route:{1}"
						, response.getRoutes().size(), response.getCurrentRoute());
			}
		}
	}

	/**
	 * Maps the chain's client type to one ChannelManager map and looks up the session ID there; an
	 * unmatched type returns null, which callers log as a closed channel.
	 */
	private Channel lookupChannel(Chain chain) {
		Channel channel = null;
		switch (chain.getClientType()) {
			case "C_API":
				channel = ChannelManager.apiChannels.get(chain.getSessionID());
				break;
			case "C_CENTRAL":
				channel = ChannelManager.centralChannels.get(chain.getSessionID());
				break;
			case "C_GAME":
				channel = ChannelManager.gameChannels.get(chain.getSessionID());
				break;
			case "C_SCHEDULE":
				channel = ChannelManager.scheduleChannels.get(chain.getSessionID());
				break;
			case "C_GATHER":
				channel = ChannelManager.gatherChannels.get(chain.getSessionID());
				break;
			case "C_VALIDATION":
				channel = ChannelManager.validateChannels.get(chain.getSessionID());
				break;
			case "C_SERVER":
				// C_SERVER has no break and falls into the empty default, which leaves the result
				// as found.
				channel = ChannelManager.serverChannels.get(chain.getSessionID());
			default:
		}
		return channel;
	}

}
