/*
 * Opens one client TCP connection through Netty in which every message travels as a serialized
 * Java object, and passes decoded objects to handlers supplied by the caller. The constructor
 * builds the bootstrap and event loop group right away. Handlers must be added before connect,
 * since initChannel reads the list when the channel is created. connect blocks its thread until
 * the channel closes, and shutdown from another thread ends the group, which lets connect return.
 */
package org.cynevel.gather.api.net;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.serialization.ClassResolvers;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;
import io.netty.util.ResourceLeakDetector;
import io.netty.util.concurrent.Future;

import java.io.ObjectInputFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * NetSocket类
 * 
 *
 */
public class NetSocket {

	/** 一个报文的最大字节数 */
	public static final int MAX_FRAME_LENGTH = 16 * 1024 * 1024;

	private String ip;

	private int port;

	private Bootstrap bootstrap;

	private EventLoopGroup group;

	private List<ChannelHandler> channelHandlers = new ArrayList<>();

	/**
	 * 构造方法
	 * 
	 * @param ip
	 * @param port
	 */
	public NetSocket(String ip, int port) {
		this.ip = ip;
		this.port = port;
		init();
	}

	/**
	 * 添加通道Handler
	 * 
	 * @param channelHandler
	 */
	public void addChannelHandler(ChannelHandler channelHandler) {
		channelHandlers.add(channelHandler);
	}

	/**
	 * Lets this JVM deserialize only the JDK's classes and this system's messages, unless it was
	 * started with a filter of its own (jdk.serialFilter).
	 */
	public static synchronized void filterSerialClasses() {
		// The check and the set run under the class lock, so concurrent constructors cannot both
		// try to install a filter.
		if (ObjectInputFilter.Config.getSerialFilter() == null) {
			// Accepts classes under java, org.cynevel and so.dw, and the trailing !* rejects every
			// other class.
			ObjectInputFilter.Config.setSerialFilter(ObjectInputFilter.Config.createFilter("java.**;org.cynevel.**;so.dw.**;!*"));
		}
	}

	private void init() {
		// This changes the default time zone for the whole JVM, on every construction.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-04:00"));
		filterSerialClasses();
		bootstrap = new Bootstrap();
		group = new NioEventLoopGroup();
		// The channel turns unwritable once more than 1 MiB is waiting to be sent, and writable
		// again when that drops below 16 KiB.
		bootstrap.group(group).channel(NioSocketChannel.class).option(ChannelOption.TCP_NODELAY, true).option(ChannelOption.SO_KEEPALIVE, true)
				.option(ChannelOption.SO_SNDBUF, 32).option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT).option(ChannelOption.WRITE_BUFFER_HIGH_WATER_MARK, 1024 * 1024)
				.option(ChannelOption.WRITE_BUFFER_LOW_WATER_MARK, 16 * 1024).handler(new ChannelInitializer<SocketChannel>() {

					@Override
					protected void initChannel(SocketChannel ch) throws Exception {
						// The decoder comes first and the caller's handlers come last, so those
						// handlers receive decoded objects; frames over 16 MiB are rejected.
						ch.pipeline().addLast(new ObjectDecoder(MAX_FRAME_LENGTH, ClassResolvers.cacheDisabled(this.getClass().getClassLoader())));
						ch.pipeline().addLast(new ObjectEncoder());
						for (ChannelHandler channelHandler : channelHandlers) {
							ch.pipeline().addLast(channelHandler);
						}
						ResourceLeakDetector.setLevel(ResourceLeakDetector.Level.ADVANCED);
					}
				});

	}

	/**
	 * 连接服务器
	 * 
	 * @throws Exception
	 */
	public void connect() throws Exception {
		try {
			ChannelFuture f = bootstrap.connect(ip, port).sync();
			f.channel().closeFuture().sync();
		} catch (Exception e) {
			throw e;
		} finally {
			// Runs on success and on failure, so the group never outlives connect.
			group.shutdownGracefully();
		}
	}

	/**
	 * 关闭服务器
	 */
	public boolean shutdown() {
		// The group stops in the background, so the returned future is usually not done yet.
		Future future = group.shutdownGracefully();
		// The shutdown goes on in the background: false only when it has already failed.
		return !future.isDone() || future.isSuccess();
	}

}
