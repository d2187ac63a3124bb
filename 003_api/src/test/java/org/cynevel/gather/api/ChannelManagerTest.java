package org.cynevel.gather.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

import org.apache.curator.test.TestingServer;
import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.gather.api.tool.ChannelConfig;
import org.cynevel.gather.api.tool.GatherAPI;
import org.cynevel.gather.api.tool.GatherTool;
import org.cynevel.gather.api.tool.GzipTool;
import org.cynevel.gather.api.tool.MessageAdapter;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.api.zookeeper.watcher.ZookeeperWatcher;
import org.cynevel.gather.model.contant.ChainTypeEnum;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.api.GatherRequest;
import org.cynevel.gather.model.param.api.ScanRequest;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.chain.BottomChainEnvelope;
import org.cynevel.gather.model.param.chain.ChainConfigEnvelope;
import org.cynevel.gather.model.param.envelope.ApiEnvelope;
import org.cynevel.gather.model.param.message.Message;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.serialization.ClassResolvers;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;

/**
 * The manager GatherAPI uses, in multi-channel mode (C_SERVER), against two stand-in servers found
 * through an in-process ZooKeeper. Each stand-in answers the login, and each request with a gzipped
 * ApiResponse that names it. A third one, C, opens extra chains. The manager is one per JVM, so
 * closeConnect runs last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChannelManagerTest {

	private static final NioEventLoopGroup group = new NioEventLoopGroup();
	private static final AtomicInteger logins = new AtomicInteger();
	private static final AtomicInteger chainLogins = new AtomicInteger();
	private static final Adapter adapter = new Adapter();
	private static TestingServer zk;
	private static ZookeeperWatcher registry;
	private static GatherAPI api;
	private static String nodeA, nodeB;

	static class Adapter extends MessageAdapter {
		final BlockingQueue<Message> messages = new LinkedBlockingQueue<>();

		@Override
		public void update(Object arg) {
			messages.add((Message) arg);
		}

		/** The next message of the operation, skipping others; fails naming what if none comes within 30 s. */
		Message await(int operation, String what) throws InterruptedException {
			Message m;
			do {
				m = messages.poll(30, TimeUnit.SECONDS);
				assertNotNull(what, m);
			} while (m.getOperation() != operation);
			return m;
		}
	}

	@BeforeClass
	public static void start() throws Exception {
		zk = new TestingServer();
		registry = new ZookeeperWatcher(zk.getConnectString(), "/gather", "public");
		registry.run();
		nodeA = serve("A", false);
		nodeB = serve("B", false);
		api = new GatherAPI(new ChannelConfig(zk.getConnectString(), "/gather", "u", "p", "C_SERVER", false, "public", null));
		api.initChannel(adapter);
		api.connectToServer();
		// In multi-channel mode each login reply reaches the adapter as op 900 with its node.
		Set<String> up = new HashSet<>();
		while (up.size() < 2) {
			Message m = adapter.messages.poll(30, TimeUnit.SECONDS);
			assertNotNull("both servers logged in", m);
			if (m.getOperation() == 900) {
				up.add(m.getChain().getNode());
			}
		}
	}

	@AfterClass
	public static void stop() throws Exception {
		api.shutdown();
		registry.shutdown();
		group.shutdownGracefully();
		zk.close();
	}

	/** A stand-in server on a free port of 127.0.0.1 (Java-serialised Messages), a new handler per connection; its port. */
	static int bind(NioEventLoopGroup group, Supplier<SimpleChannelInboundHandler<Message>> handler) throws InterruptedException {
		ServerBootstrap b = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class).childHandler(new ChannelInitializer<SocketChannel>() {
			@Override
			protected void initChannel(SocketChannel ch) {
				ch.pipeline().addLast(new ObjectDecoder(Integer.MAX_VALUE, ClassResolvers.cacheDisabled(null)), new ObjectEncoder(), handler.get());
			}
		});
		return ((InetSocketAddress) b.bind("127.0.0.1", 0).sync().channel().localAddress()).getPort();
	}

	private static String serve(String name, boolean chains) throws Exception {
		int port = bind(group, () -> new SimpleChannelInboundHandler<Message>() {
			@Override
			protected void channelRead0(ChannelHandlerContext ctx, Message msg) {
				Message reply = new Message();
				reply.setChain(msg.getChain());
				reply.setStatus("0000");
				reply.setOperation(1);
				if (msg.getOperation() == 1) {
					logins.incrementAndGet();
					// An extra chain's login leads with its bottom envelope; it is answered 1 s late.
					if (msg.getEnvelopes().getEnvelope().get(0) instanceof BottomChainEnvelope) {
						chainLogins.incrementAndGet();
						ctx.executor().schedule(() -> ctx.writeAndFlush(reply), 1, TimeUnit.SECONDS);
						return;
					}
				} else {
					ApiResponse response = new ApiResponse();
					response.setDesc(name);
					response.setExtraEnvelope(((ApiEnvelope) msg.getEnvelopes().getEnvelope().get(0)).getExtraEnvelope());
					reply.setOperation(711);
					reply.setExtraEnvelope(response.getExtraEnvelope());
					reply.getEnvelopes().getEnvelope().add(response);
					reply.setGzip(true);
					reply.setBodyData(GzipTool.EnvelopesToByte(reply.getEnvelopes()));
					reply.getEnvelopes().getEnvelope().clear();
				}
				ctx.writeAndFlush(reply);
				if (chains && msg.getOperation() == 1) {
					// Operation 6 after the login opens one data and one command chain.
					ChainConfigEnvelope config = new ChainConfigEnvelope();
					config.setInitChainNum(1);
					config.setInitCommandNum(1);
					Message open = new Message();
					open.setChain(msg.getChain());
					open.setStatus("0000");
					open.setOperation(6);
					open.getEnvelopes().getEnvelope().add(config);
					ctx.writeAndFlush(open);
				}
			}
		});
		String node = JsonTool.toJson(new Node(name, "127.0.0.1", port, "1", false));
		registry.addNode("public", node);
		return node;
	}

	@Test
	public void complexEnvelopeGoesToItsNode() {
		GatherRequest request = new GatherRequest();
		request.setNode(nodeB);
		assertEquals("B", adapter.synSendMessage(request, 5000).getDesc());
	}

	@Test
	public void mutualApiRequestGoesToItsLastRoute() {
		ScanRequest request = new ScanRequest();
		request.setMutual(true);
		request.getRoutes().add(new Chain(nodeB, "C_SERVER"));
		request.getRoutes().add(new Chain(nodeA, "C_SERVER"));
		assertEquals("A", adapter.synSendMessage(request, 5000).getDesc());
	}

	@Test
	public void unroutableApiRequestIsReported() throws Exception {
		adapter.messages.clear();
		adapter.sendMessage(new ScanRequest());
		Message notice = adapter.messages.poll(5, TimeUnit.SECONDS);
		assertEquals("E024", notice.getStatus());
	}

	@Test(timeout = 30000)
	public void whileExtraChainsLogInRequestsAreAnswered() throws Exception {
		// C's extra chains have connected (state 2) but are not logged in yet: the request must
		// take C's main channel, not an extra chain that answers E024.
		GatherRequest request = new GatherRequest();
		request.setNode(serve("C", true));
		while (chainLogins.get() < 2) {
			Thread.sleep(20);
		}
		assertEquals("C", adapter.synSendMessage(request, 5000).getDesc());
	}

	/**
	 * D's extra chains have logged in: a request to D leaves D's other channels in the shared pool,
	 * and a request to A must take none of them. (After whileExtraChains…, which counts chain logins
	 * from zero.)
	 */
	@Test(timeout = 30000)
	public void xRequestTakesNoChannelOfAnotherNode() throws Exception {
		String nodeD = serve("D", true);
		int chains = 0;
		while (chains < 2) {
			Message m = adapter.messages.take();
			if (m.getOperation() == 900 && m.getChain().getChainTypeEnum() != ChainTypeEnum.MAIN
					&& GatherTool.convertKey(m.getChain().getNode()).equals(GatherTool.convertKey(nodeD))) {
				chains++;
			}
		}
		GatherRequest toD = new GatherRequest();
		toD.setNode(nodeD);
		assertEquals("D", adapter.synSendMessage(toD, 5000).getDesc());
		GatherRequest toA = new GatherRequest();
		toA.setNode(nodeA);
		assertEquals("A", adapter.synSendMessage(toA, 5000).getDesc());
	}

	@Test
	public void zCloseConnectStaysClosed() throws Exception {
		int before = logins.get();
		api.closeConnect();
		Thread.sleep(1500);
		assertEquals(before, logins.get());
	}
}
