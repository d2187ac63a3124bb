/*
 * Runs a command-line API client. It builds a ChannelConfig for ZooKeeper path /gather and
 * connects through GatherAPI with itself as the message listener. It then waits for a login reply,
 * sends one ScanRequest, prints the replies for 15 seconds and shuts down. Main and the listener
 * share only the login latch: update() counts it down on a reply with status "0000" and operation
 * 1. That unblocks main, so the scan request goes out only after such a reply.
 */
package org.cynevel.gather.examples;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.cynevel.gather.api.tool.ChannelConfig;
import org.cynevel.gather.api.tool.GatherAPI;
import org.cynevel.gather.api.tool.MessageAdapter;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.api.ScanRequest;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.message.Message;

/**
 * An API client (C_API): finds a gather server through ZooKeeper, logs in, sends a scan request and
 * prints the replies for 15 seconds. Arguments, all optional: zookeeperUrl (127.0.0.1:2181), category
 * (102), type, user (gather), password (gather); user and password are the server's ChannelConfig ones.
 */
public class ApiClientExample extends MessageAdapter {

	/**
	 * Main waits on it for at most 30 seconds.
	 */
	private final CountDownLatch login = new CountDownLatch(1);

	public static void main(String[] args) throws Exception {
		String zookeeper = args.length > 0 ? args[0] : "127.0.0.1:2181";
		// User and password come from the fourth and fifth arguments, so giving them requires
		// giving the first three as well.
		ChannelConfig config = new ChannelConfig(zookeeper, "/gather", args.length > 3 ? args[3] : "gather",
				args.length > 4 ? args[4] : "gather", "C_API", true, "public");
		GatherAPI api = new GatherAPI(config);
		ApiClientExample client = new ApiClientExample();
		api.initChannel(client);
		api.connectToServer();
		// await returns false on timeout, and the process then exits with status 1 without sending
		// anything.
		if (!client.login.await(30, TimeUnit.SECONDS)) {
			System.out.println("no gather server answered within 30 s");
			System.exit(1);
		}
		ScanRequest request = new ScanRequest();
		request.setCategory(args.length > 1 ? args[1] : "102");
		// Without a third argument, the type is null.
		request.setType(args.length > 2 ? args[2] : null);
		System.out.println("sending a scan request, category " + request.getCategory());
		client.sendMessage(request);
		// update() prints the replies that arrive while main sleeps. Afterwards the channel is
		// shut down, and System.exit ends any threads still running.
		Thread.sleep(15000);
		api.shutdown();
		System.exit(0);
	}

	@Override
	public void update(Object arg) {
		Message message = (Message) arg;
		System.out.println("reply: status " + message.getStatus() + ", operation " + message.getOperation()
				+ (message.getStatusDesc() == null ? "" : ", " + message.getStatusDesc()));
		// Prints each envelope: an ApiResponse with its status, description and results, any other
		// kind by its class name, and null entries are skipped.
		for (Envelope envelope : message.getEnvelopes().getEnvelope()) {
			if (envelope instanceof ApiResponse) {
				ApiResponse response = (ApiResponse) envelope;
				System.out.println("  ApiResponse " + response.getStatus() + " " + response.getDesc() + " " + response.getResults());
			} else if (envelope != null) {
				System.out.println("  " + envelope.getClass().getSimpleName());
			}
		}
		// Once the latch is at zero, countDown has no effect, so later matching replies change
		// nothing.
		if ("0000".equals(message.getStatus()) && message.getOperation() == 1) {
			login.countDown();
		}
	}
}
