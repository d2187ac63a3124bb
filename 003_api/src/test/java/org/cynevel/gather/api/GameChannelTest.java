package org.cynevel.gather.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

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
import org.junit.Test;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;

/**
 * The manager GatherAPI uses as a single-channel game centre (C_GAME), whose one server reports no
 * gather client. The manager is one per JVM, so this class runs in a JVM of its own.
 */
public class GameChannelTest {

	private static String node;

	/** With no other server that has a gather client, the request stays on its server. */
	@Test
	public void requestStaysOnAServerWithoutGatherWhenNoOtherHasOne() throws Exception {
		NioEventLoopGroup group = new NioEventLoopGroup();
		try (TestingServer zk = new TestingServer()) {
			ZookeeperWatcher registry = new ZookeeperWatcher(zk.getConnectString(), "/gather", "public");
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
			registry.addNode("public", node);

			ChannelManagerTest.Adapter adapter = new ChannelManagerTest.Adapter();
			GatherAPI api = new GatherAPI(new ChannelConfig(zk.getConnectString(), "/gather", "u", "p", "C_GAME", true, "public", null));
			api.initChannel(adapter);
			api.connectToServer();
			Message m;
			do {
				m = adapter.messages.poll(30, TimeUnit.SECONDS);
				assertNotNull("the server's client list arrived", m);
			} while (m.getOperation() != 9);

			GatherRequest request = new GatherRequest();
			request.setNode(node);
			assertEquals("0000", adapter.synSendMessage(request, 5000).getStatus());
			api.shutdown();
			registry.shutdown();
		} finally {
			group.shutdownGracefully();
		}
	}
}
