/*
 * Exercises three client-side helpers without ZooKeeper: the address key GatherTool derives from a
 * node, the gzip round trip of an envelope list, and what a C_GATHER Channel puts on the wire
 * after it has logged in to a local Netty server.
 */
package org.cynevel.gather.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.gather.api.tool.Channel;
import org.cynevel.gather.api.tool.ChannelConfig;
import org.cynevel.gather.api.tool.GatherTool;
import org.cynevel.gather.api.tool.GzipTool;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.enums.MessageEnum;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.Envelopes;
import org.cynevel.gather.model.param.message.Message;
import org.junit.Test;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;

public class ToolTest {

	/** The server keys its nginx maps from Nodes, the client looks them up from node JSON. */
	@Test
	public void convertKeyIsTheSameForANodeAndItsJson() {
		Node node = new Node("7", "10.1.2.3", 9999, "1.0", true);
		// The key is host and port joined by a colon; the id, version and flag of the Node do not
		// appear in it.
		assertEquals("10.1.2.3:9999", GatherTool.convertKey(node));
		assertEquals(GatherTool.convertKey(node), GatherTool.convertKey(JsonTool.toJson(node)));
	}

	@Test
	public void gzipBodyComesBackAsTheEnvelopes() {
		Envelopes envelopes = new Envelopes();
		ApiResponse response = new ApiResponse();
		response.setStatus("0000");
		envelopes.getEnvelope().add(response);
		// Envelopes go to bytes and back, so index 0 of the result is the ApiResponse added above.
		Envelopes back = GzipTool.ByteToEnvelopes(GzipTool.EnvelopesToByte(envelopes));
		assertEquals("0000", ((ApiResponse) back.getEnvelope().get(0)).getStatus());
	}

	/** A collector's channel (C_GATHER) sends Messages and ApiEnvelopes; anything else is not written. */
	@Test(timeout = 60000)
	public void gatherChannelWritesNothingForOtherObjects() throws Exception {
		NioEventLoopGroup group = new NioEventLoopGroup();
		BlockingQueue<Message> received = new LinkedBlockingQueue<>();
		BlockingQueue<Object> notices = new LinkedBlockingQueue<>();
		try {
			// The server records every Message it reads but answers only a login (op 1), so
			// nothing but the login gets a reply.
			int port = ChannelManagerTest.bind(group, () -> new SimpleChannelInboundHandler<Message>() {
				@Override
				protected void channelRead0(ChannelHandlerContext ctx, Message msg) {
					received.add(msg);
					if (msg.getOperation() == 1) {
						Message reply = new Message();
						reply.setChain(msg.getChain());
						reply.setStatus("0000");
						reply.setOperation(1);
						ctx.writeAndFlush(reply);
					}
				}
			});
			// The observer puts each notification's argument in notices; the channel connects and
			// logs in on its own thread.
			Channel channel = new Channel(new ChannelConfig(JsonTool.toJson(new Node("T", "127.0.0.1", port, "1", false)), "u", "p", "C_GATHER", null), (o, arg) -> notices.add(arg));
			new Thread(channel).start();
			Object notice;
			// Other notifications are skipped until the successful login reply arrives; each poll
			// waits up to 20 s and fails the test if nothing comes.
			do {
				notice = notices.poll(20, TimeUnit.SECONDS);
				assertNotNull("logged in", notice);
			} while (!(notice instanceof Message && ((Message) notice).getOperation() == 1 && "0000".equals(((Message) notice).getStatus())));

			channel.sendRequest(new Envelope());
			Message result = new Message();
			result.setMessageType(MessageEnum.RESULT);
			channel.sendRequest(result);
			// The login is read first, so if the RESULT message comes right after it, the bare
			// Envelope was never written.
			assertEquals(1, received.poll(20, TimeUnit.SECONDS).getOperation());
			assertEquals(MessageEnum.RESULT, received.poll(20, TimeUnit.SECONDS).getMessageType());
			channel.shutdown();
		} finally {
			// Runs even when an assertion fails, so the server's event loop threads always stop.
			group.shutdownGracefully();
		}
	}
}
