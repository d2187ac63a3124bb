package org.cynevel.gather.commons.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.cynevel.gather.api.tool.ChannelConfig;
import org.cynevel.gather.api.tool.GatherAPI;
import org.cynevel.gather.api.tool.MessageAdapter;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.message.Message;

/**
 * What the client programs share (each runs in its own JVM, see Jvm): the login through GatherAPI, for each message
 * it is given a line "MSG <status> <op> <session>" with " <type>" per envelope (and what the program shows of it),
 * and the commands read from stdin: "close" (closeConnect, prints "CLOSED") and the program's own.
 */
public abstract class ClientProgram extends MessageAdapter {

	/** The config of args zookeeperUrl zookeeperNode clientType user password [group]. */
	protected static ChannelConfig config(String[] a) {
		return new ChannelConfig(a[0], a[1], a[3], a[4], a[2], true, "public", a.length > 5 ? a[5] : null);
	}

	/** Logs in as config says, keeping off filterNodes (if not null), and runs the commands read from stdin. */
	protected void run(ChannelConfig config, List<Node> filterNodes) throws Exception {
		GatherAPI api = new GatherAPI(config);
		api.initChannel(this, filterNodes);
		api.connectToServer();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			String[] c = line.split(" ");
			if ("close".equals(c[0])) {
				api.closeConnect();
				System.out.println("CLOSED");
			} else {
				command(c);
			}
		}
		System.exit(0);
	}

	/** Runs a command line of stdin, split at blanks. */
	protected abstract void command(String[] c) throws Exception;

	@Override
	public void update(Object arg) {
		Message m = (Message) arg;
		StringBuilder out = new StringBuilder("MSG " + m.getStatus() + " " + m.getOperation() + " " + m.getChain().getSessionID());
		for (Envelope e : m.getEnvelopes().getEnvelope()) {
			out.append(' ').append(e == null ? null : e.getClass().getSimpleName());
			show(m, e, out);
		}
		System.out.println(out);
	}

	/** Adds to out what the program shows of envelope e of m (and does what it does on it). */
	protected void show(Message m, Envelope e, StringBuilder out) {
	}
}
