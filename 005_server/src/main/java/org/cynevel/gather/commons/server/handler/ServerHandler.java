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
import org.cynevel.gather.commons.server.handler.message.ResponseCallback;
import org.cynevel.gather.commons.server.handler.message.ResponseMessage;
import org.cynevel.gather.commons.server.handler.message.ResponseMonitor;
import org.cynevel.gather.commons.server.handler.message.ResponseMutual;
import org.cynevel.gather.commons.server.handler.message.ResponseNotify;
import org.cynevel.gather.commons.server.manager.CacheFlow;
import org.cynevel.gather.commons.server.manager.Channel;
import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.cynevel.gather.commons.server.manager.MultipleChannel;
import org.cynevel.gather.commons.server.manager.ThreadHandlerManager;
import org.cynevel.gather.commons.server.manager.QueueManager;
import org.cynevel.gather.model.contant.Contants;
import org.cynevel.gather.model.contant.ErrorCode;
import org.cynevel.gather.model.param.api.ApiBase;
import org.cynevel.gather.model.param.api.GatherRequest;
import org.cynevel.gather.model.param.api.ManagerRequest;
import org.cynevel.gather.model.param.api.ScanRequest;
import org.cynevel.gather.model.param.api.SpecialRequest;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.chain.BottomChainEnvelope;
import org.cynevel.gather.model.param.chain.ChainConfigEnvelope;
import org.cynevel.gather.model.param.chain.ClientEnvelope;
import org.cynevel.gather.model.param.chain.Count;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.ErrorEnvelope;
import org.cynevel.gather.model.param.envelope.ManagerEnvelope;
import org.cynevel.gather.model.param.envelope.ResultDataEnvelope;
import org.cynevel.gather.model.param.envelope.ResultEnvelope;
import org.cynevel.gather.model.param.envelope.UserEnvelope;
import org.cynevel.gather.model.param.envelope.ValidationEnvelope;
import org.cynevel.gather.model.param.message.Message;
import org.cynevel.gather.model.param.schedule.ScheduleEnvelopes;
import org.cynevel.gather.model.param.schedule.ScheduleRequestEnvelope;
import org.cynevel.gather.model.param.schedule.scan.DaemonSchedule;
import org.cynevel.gather.model.param.schedule.scan.StraightSchedule;

/**
 * 服务端通道处理器, one per connection: the login (op 1) of every client type, with the extra
 * chains (op 6), the dispatch of what a logged-in client sends, and the close.
 */
public class ServerHandler extends SimpleChannelInboundHandler<Message> {

	private static final Log LOG = LogFactory.getLog(ServerHandler.class);

	/** All connections share one Netty worker thread; work that blocks (DB writes, synchronous calls to other servers) runs here. */
	private static final ExecutorService WORKER = Executors.newCachedThreadPool();

	/** Work handed to WORKER. */
	private interface Work {
		void run() throws Exception;
	}

	/** Runs work on WORKER; a failure is logged with the pattern and its arguments. */
	private static void offload(Work work, String failure, Object... args) {
		WORKER.submit(() -> {
			try {
				work.run();
			} catch (Exception e) {
				LOG.error(e, failure, args);
			}
		});
	}

	/** One for the server, built at first use: its constructor looks up Spring beans, so the context must be up. */
	private static ResponseNotify responseNotify;

	private static synchronized ResponseNotify responseNotify() {
		if (responseNotify == null) {
			responseNotify = new ResponseNotify();
		}
		return responseNotify;
	}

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
		if (bottom == null && Contants.CLIENT_GATHER.equals(chain.getClientType())) gatherSchedule(channel);
		ResponseMutual.processSessionChange(Contants.OP_LOGIN, sessionID);
		if (bottom == null && Contants.CLIENT_VALIDATION.equals(chain.getClientType())) offload(() -> QueueManager.getInstance().sendWaitingValidations(), "验证请求处理异常");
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
	 * 登录后的报文, by client type and operation, each type to its own method below; what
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
		if (envelope instanceof ManagerRequest) {
			final Channel console = mainChannel();
			offload(() -> responseNotify().handleFunction(console, CacheFlow.getInstance(), (ManagerRequest) envelope),
					"功能请求处理异常:{0}", ((ManagerRequest) envelope).getFunctionType());
		} else {
			unhandled(msg, envelope);
		}
	}

	/** 采集客户端 (C_GATHER): account requests, function callbacks and monitor reports; then results, errors and validations. */
	private void gather(Message msg, Envelope envelope) {
		if (envelope instanceof GatherRequest) {
			final Channel gather = channel;
			offload(() -> responseNotify().handleFunction(gather, (GatherRequest) envelope),
					"采集端请求处理异常:{0}", ((GatherRequest) envelope).getFunctionType());
			return;
		}
		if (envelope instanceof ManagerEnvelope) {
			gatherManager((ManagerEnvelope) envelope);
			return;
		}
		if (envelope instanceof ResultDataEnvelope) {
			QueueManager.getInstance().getResultQueue().add(envelope);
		} else if (envelope instanceof ResultEnvelope) {
			ResultEnvelope result = (ResultEnvelope) envelope;
			Channel requester = ChannelManager.apiChannels.get(result.getRequestEnvelope().getChain().getSessionID());
			if (requester != null) {
				ResponseMessage.sendResultToRequester(requester, result);
			}
		} else if (envelope instanceof ErrorEnvelope) {
			ThreadHandlerManager.alertTask.addResultAlert((ErrorEnvelope) envelope);
			ResponseMessage.responseErrMessage((ErrorEnvelope) envelope);
		} else if (envelope instanceof ValidationEnvelope) {
			offload(() -> QueueManager.getInstance().addValidation((ValidationEnvelope) envelope), "验证请求处理异常");
		} else {
			unhandled(msg, envelope);
		}
	}

	/**
	 * 采集端的ManagerEnvelope, under the collector's main session: with a function type it answers a
	 * console's forwarded request (ResponseCallback, then the answer to the console whose session the
	 * request carried); without one it is a monitor report (ResponseMonitor; the DISPATCH tick is
	 * counted on the chain it came by).
	 */
	private void gatherManager(ManagerEnvelope envelope) {
		final String mainSessionID = parentSessionID == null ? channel.getChain().getSessionID() : parentSessionID;
		if (envelope.getFunctionType() != null) {
			// GN040/GN041 put the collector's session into the envelope
			final String consoleSessionID = envelope.getSessionId();
			offload(() -> {
				ResponseCallback.handlerCallback(mainSessionID, envelope);
				Channel console = consoleSessionID == null ? null : ChannelManager.scheduleChannels.get(consoleSessionID);
				if (console != null) {
					ResponseMessage.sendManagerFunction(console, envelope);
				} else {
					LOG.info("回调的管理端已断开:{0},功能:{1}", consoleSessionID, envelope.getFunctionType());
				}
			}, "采集端回调处理异常:{0}", envelope.getFunctionType());
		} else {
			ResponseMonitor.handleClientChannel(channel.getChain(), envelope.getMonitorTypeEnum(), mainSessionID);
			Channel main = ChannelManager.gatherChannels.get(mainSessionID);
			if (main != null) {
				ResponseMonitor.addWorkFlowData(main.getChain(), envelope);
				ResponseMonitor.processDispatchData(main.getChain(), envelope);
			}
		}
	}

	/**
	 * 采集端主通道登录: its schedules (CacheFlow), the straight one given the least-used flow group of
	 * its category (ResponseNotify.initWorkFlow, kept in ChannelManager.gatherGroups), sent as op 2
	 * (flow_info).
	 */
	private static void gatherSchedule(final Channel gather) {
		offload(() -> {
			ScheduleEnvelopes schedules = CacheFlow.getInstance().initSchedule();
			for (Object envelope : schedules.getEnvelope()) {
				if (envelope instanceof StraightSchedule) {
					StraightSchedule straight = (StraightSchedule) envelope;
					responseNotify().initWorkFlow(straight.getCategory(), gather.getChain().getSessionID(), straight);
				}
			}
			Message message = new Message();
			message.setChain(gather.getChain());
			message.setStatus(Contants.STATUS_SUCCESS);
			message.setOperation(Contants.OP_GATHER_SCHEDULE);
			message.setEnvelopes(schedules);
			gather.getCtx().writeAndFlush(message);
		}, "采集端计划下发异常:{0}", gather.getChain().getSessionID());
	}

	/** 计划 (C_API): collection requests. */
	private void api(Message msg, Envelope envelope) {
		if (envelope instanceof ScanRequest || envelope instanceof SpecialRequest) {
			final Channel requester = mainChannel();
			offload(() -> request(requester, (ApiBase) envelope), "采集请求处理异常,类别:{0}", ((ApiBase) envelope).getCategory());
		} else {
			unhandled(msg, envelope);
		}
	}

	/**
	 * 采集请求: to a random collector of the request's category (a C_GATHER whose chain group is the
	 * category) as op 4, a DaemonSchedule of the category carrying the request with the requester's
	 * chain; the collector's ResultEnvelope or ErrorEnvelope comes back through gather(). With no such
	 * collector the requester gets the error at once.
	 */
	private static void request(Channel requester, ApiBase request) {
		Channel collector = ResponseMessage.loopRandomChannel(ChannelManager.gatherChannels.values().stream()
				.filter(c -> request.getCategory() != null && request.getCategory().equals(c.getChain().getGroup())).toArray(Channel[]::new));
		if (collector == null) {
			ResponseMessage.responseErrMessage(requester, ErrorCode.NOT_SCANNER, "没有该类别的采集端:" + request.getCategory(), request.getExtraEnvelope());
			return;
		}
		ScheduleRequestEnvelope scheduleRequest = new ScheduleRequestEnvelope();
		scheduleRequest.setChain(requester.getChain());
		scheduleRequest.setCategory(request.getCategory());
		scheduleRequest.setFlowType(request.getType());
		scheduleRequest.setProtocol(request.getProtocol());
		scheduleRequest.getParams().putAll(request.getParams());
		scheduleRequest.setExtraEnvelope(request.getExtraEnvelope());
		DaemonSchedule schedule = (DaemonSchedule) CacheFlow.getInstance().initSchedule(request.getCategory()).getEnvelope().get(0);
		schedule.setRequestEnvelope(scheduleRequest);
		ResponseMessage.sendBusinessEnvelope(collector, schedule);
	}

	/** 验证客户端 (C_VALIDATION): validation answers (op 10) go back to the collector as op 402. */
	private void validation(Message msg, Envelope envelope) {
		if (envelope instanceof ValidationEnvelope) {
			try {
				QueueManager.getInstance().addValidationResult((ValidationEnvelope) envelope, mainChannel().getChain());
			} catch (InterruptedException e) {
				LOG.error(e, "验证结果处理异常");
			}
		} else {
			unhandled(msg, envelope);
		}
	}

	/** This session's main channel: a sub-channel's parent. */
	private Channel mainChannel() {
		return parentSessionID == null ? channel : ChannelManager.multipleChannel.get(parentSessionID).getMainChannel();
	}

	/**
	 * 服务端 (C_SERVER): what another gather server sends. Its synchronous calls (op 722) are
	 * answered as for a console: the op 711 ApiResponse carries the request's ExtraEnvelope.
	 */
	private void server(Message msg, Envelope envelope) {
		final Channel peer = channel;
		if (envelope instanceof ManagerRequest || envelope instanceof GatherRequest) {
			offload(() -> {
				if (envelope instanceof ManagerRequest) {
					responseNotify().handleFunction(peer, CacheFlow.getInstance(), (ManagerRequest) envelope);
				} else {
					responseNotify().handleFunction(peer, (GatherRequest) envelope);
				}
			}, "互联互通请求处理异常:{0}", envelope.getClass().getSimpleName());
		} else {
			unhandled(msg, envelope);
		}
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
			offload(() -> {
				ChannelManager.removeChannel(closed);
				for (ValidationEnvelope task : closed.getTasks().values()) QueueManager.getInstance().addValidation(task);
				ResponseMutual.processSessionChange(Contants.OP_CLOSE, closed.getChain().getSessionID());
				Map<String, ClientEnvelope> used = parent == null ? null : ChannelManager.clientUsedMap.get(parent);
				if (used != null) {
					used.remove(closed.getChain().getSessionID());
				}
			}, "移除通道异常");
		}
		super.channelInactive(ctx);
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
		LOG.error(cause, "通道异常:{0}", ctx.channel().remoteAddress());
		ctx.close();
	}
}
