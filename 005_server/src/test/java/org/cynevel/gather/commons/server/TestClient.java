package org.cynevel.gather.commons.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.cynevel.gather.api.tool.ChannelConfig;
import org.cynevel.gather.api.tool.GatherAPI;
import org.cynevel.gather.api.tool.MessageAdapter;
import org.cynevel.gather.model.param.api.ScanRequest;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.message.Message;

/**
 * A client in its own JVM: args zookeeperUrl zookeeperNode clientType user password [group]. Prints each
 * message it is given as "MSG <status> <op> <session> <envelope types>" and runs the commands read
 * from stdin: "sync <ms>" (a synchronous ScanRequest for category 101, prints "SYNC <status>"), "close" (closeConnect).
 */
public class TestClient extends MessageAdapter {

	public static void main(String[] a) throws Exception {
		GatherAPI api = new GatherAPI(new ChannelConfig(a[0], a[1], a[3], a[4], a[2], true, "public", a.length > 5 ? a[5] : null));
		TestClient client = new TestClient();
		api.initChannel(client);
		api.connectToServer();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			String[] c = line.split(" ");
			if ("sync".equals(c[0])) {
				ScanRequest request = new ScanRequest();
				request.setCategory("101");
				System.out.println("SYNC " + client.synSendMessage(request, Long.parseLong(c[1])).getStatus());
			} else if ("close".equals(c[0])) {
				api.closeConnect();
				System.out.println("CLOSED");
			}
		}
		System.exit(0);
	}

	@Override
	public void update(Object arg) {
		Message m = (Message) arg;
		StringBuilder types = new StringBuilder();
		for (Envelope e : m.getEnvelopes().getEnvelope()) {
			types.append(' ').append(e == null ? null : e.getClass().getSimpleName());
		}
		System.out.println("MSG " + m.getStatus() + " " + m.getOperation() + " " + m.getChain().getSessionID() + types);
	}
}
