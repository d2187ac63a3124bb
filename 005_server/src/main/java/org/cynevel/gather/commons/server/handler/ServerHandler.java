package org.cynevel.gather.commons.server.handler;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.timeout.IdleStateEvent;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.commons.spring.utils.SpringTool;
import org.cynevel.gather.api.tool.ChannelConfig;
import org.cynevel.gather.commons.server.handler.message.ResponseMessage;
import org.cynevel.gather.commons.server.manager.Channel;
import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.cynevel.gather.commons.server.manager.MultipleChannel;
import org.cynevel.gather.model.contant.Contants;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.chain.BottomChainEnvelope;
import org.cynevel.gather.model.param.chain.ChainConfigEnvelope;
import org.cynevel.gather.model.param.chain.ClientEnvelope;
import org.cynevel.gather.model.param.chain.Count;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.UserEnvelope;
import org.cynevel.gather.model.param.message.Message;

/**
 * 服务端通道处理器, one per connection: the login (op 1) of every client type, with the extra
 * chains (op 6), the dispatch of what a logged-in client sends, and the close.
 */
public class ServerHandler extends SimpleChannelInboundHandler<Message> {

	private static final Log LOG = LogFactory.getLog(ServerHandler.class);

	/** All connections share one Netty worker thread; work that blocks (DB writes, synchronous calls to other servers) runs here. */
	private static final ExecutorService WORKER = Executors.newCachedThreadPool();

	/** Set by a successful login. */
	private Channel channel;

	/** A sub-channel's main session; null for a main channel. */
	private String parentSessionID;

	@Override
	protected void channelRead0(ChannelHandlerContext ctx, Message msg) throws Exception {
		if (msg.getOperation() == Contants.OP_LOGIN) {
			login(ctx, msg);
		} else if (channel == null) {
			LOG.error("未登录的通道,操作:{0},地址:{1}", String.valueOf(msg.getOperation()), ctx.channel().remoteAddress());
		} else {
			dispatch(msg);
		}
	}

	/**
	 * 登录: the user and password are the server's ChannelConfig ones; a sub-channel's user carries
	 * the suffix ".<chainType>.<chainNo>". The chain gets a session ID and the UserEnvelope under
	 * "C_USER". Counts are kept under the chain's session ID, which is what MultipleChannel.getCount
	 * reads.
	 */
	private void login(ChannelHandlerContext ctx, Message msg) {
		Chain chain = msg.getChain();
		BottomChainEnvelope bottom = null;
		UserEnvelope user = null;
		for (Envelope envelope : msg.getEnvelopes().getEnvelope()) {
			if (envelope instanceof BottomChainEnvelope) {
				bottom = (BottomChainEnvelope) envelope;
			} else if (envelope instanceof UserEnvelope) {
				user = (UserEnvelope) envelope;
			}
		}
		ChannelConfig config = SpringTool.getBean(ChannelConfig.class);
		String userName = bottom == null ? config.getUser()
				: config.getUser() + "." + bottom.getChainTypeEnum().getCode() + "." + bottom.getChainNo();
		Map<String, Channel> channels = channels(chain.getClientType());
		MultipleChannel multipleChannel = bottom == null ? null : ChannelManager.multipleChannel.get(bottom.getParentSessionID());
		if (user == null || !userName.equals(user.getUserName()) || !config.getPassword().equals(user.getPassword())
				|| channels == null || (bottom != null && multipleChannel == null)) {
			LOG.info("{0}登录失败,用户:{1},地址:{2}", chain.getClientType(), user == null ? null : user.getUserName(), ctx.channel().remoteAddress());
			ResponseMessage.baseResponse(ctx, chain, Contants.STATUS_ERROR, Contants.OP_LOGIN, "登录失败:用户名或密码错误");
			return;
		}
		String sessionID = UUID.randomUUID().toString().replaceAll("-", "");
		chain.setSessionID(sessionID);
		chain.getData().put(Contants.CLIENT_USER, user);
		channel = new Channel(ctx, chain, user);
		Count count = new Count(chain.getNode(), sessionID, chain.getChainTypeEnum());
		if (bottom == null) {
			multipleChannel = new MultipleChannel(channel);
			multipleChannel.addCount(chain.getChainTypeEnum(), count);
			ChannelManager.multipleChannel.put(sessionID, multipleChannel);
			channels.put(sessionID, channel);
		} else {
			parentSessionID = bottom.getParentSessionID();
			multipleChannel.addChannel(channel);
			multipleChannel.addCount(chain.getChainTypeEnum(), count);
			if (Contants.CLIENT_GATHER.equals(chain.getClientType())) {
				ChannelManager.clientUsedMap.computeIfAbsent(parentSessionID, k -> new ConcurrentHashMap<>())
						.put(sessionID, new ClientEnvelope(chain.getChainTypeEnum()));
			}
		}
		LOG.info("{0}登录成功,session:{1},链路:{2}", chain.getClientType(), sessionID, chain.getChainTypeEnum());
		ResponseMessage.baseResponse(ctx, chain, Contants.STATUS_SUCCESS, Contants.OP_LOGIN, "登录成功");
		if (bottom == null && !config.isOneChain()) {
			ChainConfigEnvelope chainConfig = new ChainConfigEnvelope();
			chainConfig.setParentSessionId(sessionID);
			chainConfig.setFlowAutoControl(config.isFlowAutoControl());
			chainConfig.setInitChainNum(config.getDataChainInit());
			chainConfig.setMinChainNum(config.getDataChainMin());
			chainConfig.setMaxChainNum(config.getDataChainMax());
			chainConfig.setInitCommandNum(config.getCommandChainInit());
			Message message = new Message();
			message.setChain(chain);
			message.setStatus(Contants.STATUS_SUCCESS);
			message.setOperation(Contants.OP_CHAIN);
			message.getEnvelopes().getEnvelope().add(chainConfig);
			ctx.writeAndFlush(message);
		}
	}

	/** The registry of a client type; null for an unknown type. */
	private static Map<String, Channel> channels(String clientType) {
		switch (clientType == null ? "" : clientType) {
			case "C_GATHER":
				return ChannelManager.gatherChannels;
			case "C_VALIDATION":
				return ChannelManager.validateChannels;
			case "C_SCHEDULE":
				return ChannelManager.scheduleChannels;
			case "C_API":
				return ChannelManager.apiChannels;
			case "C_CENTRAL":
				return ChannelManager.centralChannels;
			case "C_GAME":
				return ChannelManager.gameChannels;
			case "C_SERVER":
				return ChannelManager.serverChannels;
			default:
				return null;
		}
	}

	/**
	 * 登录后的报文, by client type and operation. Each kind of client job is joined here; what
	 * blocks goes to WORKER.
	 */
	private void dispatch(Message msg) {
		String clientType = channel.getChain().getClientType();
		for (Envelope envelope : msg.getEnvelopes().getEnvelope()) {
			if (Contants.CLIENT_SCHEDULE.equals(clientType)) {
				schedule(msg, envelope);
			} else if (Contants.CLIENT_GATHER.equals(clientType)) {
				gather(msg, envelope);
			} else if (Contants.CLIENT_API.equals(clientType)) {
				api(msg, envelope);
			} else if (Contants.CLIENT_VALIDATION.equals(clientType)) {
				validation(msg, envelope);
			} else if (Contants.CLIENT_SERVER.equals(clientType)) {
				server(msg, envelope);
			} else {
				unhandled(msg, envelope);
			}
		}
	}

	/** 后台管理客户端 (C_SCHEDULE): the GN function requests. */
	private void schedule(Message msg, Envelope envelope) {
		unhandled(msg, envelope);
	}

	/** 采集客户端 (C_GATHER): account requests, function callbacks and monitor reports; then results, errors and validations. */
	private void gather(Message msg, Envelope envelope) {
		unhandled(msg, envelope);
	}

	/** 计划 (C_API): collection requests. */
	private void api(Message msg, Envelope envelope) {
		unhandled(msg, envelope);
	}

	/** 验证客户端 (C_VALIDATION): validation answers. */
	private void validation(Message msg, Envelope envelope) {
		unhandled(msg, envelope);
	}

	/** 服务端 (C_SERVER): what another gather server sends. */
	private void server(Message msg, Envelope envelope) {
		unhandled(msg, envelope);
	}

	private void unhandled(Message msg, Envelope envelope) {
		LOG.debug("{0}报文未处理,操作:{1},session:{2},报文:{3}", channel.getChain().getClientType(), String.valueOf(msg.getOperation()),
				channel.getChain().getSessionID(), envelope == null ? null : envelope.getClass().getSimpleName());
	}

	/** 读空闲(600秒): the connection is closed, and channelInactive drops the session. */
	@Override
	public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
		if (evt instanceof IdleStateEvent) {
			LOG.info("通道读空闲,关闭:{0}", ctx.channel().remoteAddress());
			ctx.close();
		} else {
			super.userEventTriggered(ctx, evt);
		}
	}

	/** 断开: the session leaves every registry (a collector's accounts are freed in the database). */
	@Override
	public void channelInactive(ChannelHandlerContext ctx) throws Exception {
		final Channel closed = channel;
		final String parent = parentSessionID;
		channel = null;
		if (closed != null) {
			WORKER.submit(() -> {
				try {
					ChannelManager.removeChannel(closed);
					Map<String, ClientEnvelope> used = parent == null ? null : ChannelManager.clientUsedMap.get(parent);
					if (used != null) {
						used.remove(closed.getChain().getSessionID());
					}
				} catch (Exception e) {
					LOG.error(e, "移除通道异常");
				}
			});
		}
		super.channelInactive(ctx);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		LOG.error(cause, "通道异常:{0}", ctx.channel().remoteAddress());
		ctx.close();
	}
}
