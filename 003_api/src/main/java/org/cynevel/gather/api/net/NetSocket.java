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

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * NetSocket类
 * 
 *
 */
public class NetSocket {

	private String ip;

	private int port;

	private Bootstrap bootstrap;

	private EventLoopGroup group;

	private List<ChannelHandler> channelHanders = new ArrayList<>();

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
		channelHanders.add(channelHandler);
	}

	private void init() {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-04:00"));
		bootstrap = new Bootstrap();
		group = new NioEventLoopGroup();
		bootstrap.group(group).channel(NioSocketChannel.class).option(ChannelOption.TCP_NODELAY, true).option(ChannelOption.SO_KEEPALIVE, true)
				.option(ChannelOption.SO_SNDBUF, 32).option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT).option(ChannelOption.WRITE_BUFFER_HIGH_WATER_MARK, 1024 * 1024)
				.option(ChannelOption.WRITE_BUFFER_LOW_WATER_MARK, 16 * 1024).handler(new ChannelInitializer<SocketChannel>() {

					@Override
					protected void initChannel(SocketChannel ch) throws Exception {
						ch.pipeline().addLast(new ObjectDecoder(Integer.MAX_VALUE, ClassResolvers.cacheDisabled(this.getClass().getClassLoader())));
						ch.pipeline().addLast(new ObjectEncoder());
						for (ChannelHandler channelHandler : channelHanders) {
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
			group.shutdownGracefully();
		}
	}

	/**
	 * 关闭服务器
	 */
	public boolean shutdown() {
		Future future = group.shutdownGracefully();
		return future.isSuccess();
	}

}
