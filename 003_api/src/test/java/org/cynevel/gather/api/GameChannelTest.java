package org.cynevel.gather.api;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;

import org.apache.curator.test.TestingServer;
import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.gather.api.tool.ChannelConfig;
import org.cynevel.gather.api.tool.GatherAPI;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.api.zookeeper.watcher.ZookeeperWatcher;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.api.GatherRequest;
import org.cynevel.gather.model.param.envelope.ApiEnvelope;
import org.cynevel.gather.model.param.envelope.ChannelEnvelope;
import org.cynevel.gather.model.param.message.Message;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;

/**
 * The manager GatherAPI uses as a single-channel game centre (C_GAME), whose one server reports no
 * gather client. The client starts, and an early adapter sends a request, before the server is
 * registered. The manager is one per JVM, so this class runs in a JVM of its own.
 */
public class GameChannelTest {

	private static final NioEventLoopGroup group = new NioEventLoopGroup();
	private static final ChannelManagerTest.Adapter adapter = new ChannelManagerTest.Adapter();
	private static final ChannelManagerTest.Adapter early = new ChannelManagerTest.Adapter();
	private static TestingServer zk;
	private static ZookeeperWatcher registry;
	private static GatherAPI api;
	private static String node;

	@BeforeClass
	public static void start() throws Exception {
		zk = new TestingServer();
		registry = new ZookeeperWatcher(zk.getConnectString(), "/gather", "public");
		registry.run();
		int port = ChannelManagerTest.bind(group, () -> new SimpleChannelInboundHandler<Message>() {
			@Override
			protected void channelRead0(ChannelHandlerContext ctx, Message msg) {
				Message reply = new Message();
				reply.setChain(msg.getChain());
				reply.setStatus("0000");
				reply.setOperation(1);
				if (msg.getOperation() == 1) {
					ctx.writeAndFlush(reply);
					// then the server's clients: no C_GATHER among them
					ChannelEnvelope info = new ChannelEnvelope();
					info.setChain(msg.getChain());
					info.setRealNode(node);
					info.getChains().put("C_GATHER", new HashSet<>());
					Message notice = new Message();
					notice.setChain(msg.getChain());
					notice.setStatus("0000");
					notice.setOperation(9);
					notice.getEnvelopes().getEnvelope().add(info);
					ctx.writeAndFlush(notice);
					return;
				}
				ApiResponse response = new ApiResponse();
				response.setStatus("0000");
				response.setExtraEnvelope(((ApiEnvelope) msg.getEnvelopes().getEnvelope().get(0)).getExtraEnvelope());
				reply.setOperation(711);
				reply.setExtraEnvelope(response.getExtraEnvelope());
				reply.getEnvelopes().getEnvelope().add(response);
				ctx.writeAndFlush(reply);
			}
		});
		node = JsonTool.toJson(new Node("G", "127.0.0.1", port, "1", false));
		api = new GatherAPI(new ChannelConfig(zk.getConnectString(), "/gather", "u", "p", "C_GAME", true, "public", null));
		api.initChannel(adapter);
		api.initChannel(early);
		api.connectToServer();
		GatherRequest request = new GatherRequest();
		request.setNode(node);
		early.sendMessage(request);
		registry.addNode("public", node);
	}

	@AfterClass
	public static void stop() throws Exception {
		api.shutdown();
		registry.shutdown();
		group.shutdownGracefully();
		zk.close();
	}

	/** The request made while no server was known waited for the channel, and went once it had logged in. */
	@Test
	public void requestBeforeTheChannelIsSentOnceLoggedIn() throws Exception {
		assertEquals("0000", early.await(711, "the reply arrived").getStatus());
	}

	/** With no other server that has a gather client, the request stays on its server. */
	@Test
	public void requestStaysOnAServerWithoutGatherWhenNoOtherHasOne() throws Exception {
		adapter.await(9, "the server's client list arrived");
		GatherRequest request = new GatherRequest();
		request.setNode(node);
		assertEquals("0000", adapter.synSendMessage(request, 5000).getStatus());
	}
}
