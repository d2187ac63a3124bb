package org.cynevel.gather.commons.server.manager;

import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.envelope.UserEnvelope;
import org.cynevel.gather.model.param.envelope.ValidationEnvelope;

/**
 * 服务端的一条已登录通道: the Netty context, the chain the client logged in with (carrying its
 * session ID) and the client's UserEnvelope. Channels are kept in sets and deques and removed by
 * reference, so equality stays identity.
 */
public class Channel {
	/** transient keeps the context out of the JSON the channel is logged as. */
	private transient ChannelHandlerContext ctx;
	private Chain chain;
	private UserEnvelope userEnvelope;
	/** 验证端处理中的任务: "<gatherSessionID>-<threadID>" → envelope. */
	private Map<String, ValidationEnvelope> tasks = new ConcurrentHashMap<>();

	public Channel(ChannelHandlerContext ctx, Chain chain, UserEnvelope userEnvelope) {
		this.ctx = ctx;
		this.chain = chain;
		this.userEnvelope = userEnvelope;
	}

	public ChannelHandlerContext getCtx() {
		return ctx;
	}

	public Chain getChain() {
		return chain;
	}

	public UserEnvelope getUserEnvelope() {
		return userEnvelope;
	}

	public Map<String, ValidationEnvelope> getTasks() {
		return tasks;
	}

	public ChannelFuture writeAndFlush(Object msg) {
		return ctx.writeAndFlush(msg);
	}
}
