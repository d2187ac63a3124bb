package org.cynevel.gather.commons.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.util.Collections;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.gather.api.tool.ChannelConfig;
import org.cynevel.gather.api.tool.GatherAPI;
import org.cynevel.gather.api.tool.MessageAdapter;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.api.ManagerRequest;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.ErrorEnvelope;
import org.cynevel.gather.model.param.monitor.AlertEntity;
import org.cynevel.gather.model.param.message.Message;

/**
 * A client in its own JVM that keeps off one of the two servers: args zookeeperUrl clientType
 * excludedPort. Prints "MSG <status> <op> <session> <envelope types>" per message and
 * "API <resultType> <result keys>" per ApiResponse; stdin "gn022 <type>" sends a synchronous GN022
 * and prints "SYNC <status> <results as JSON>"; "alert <content>" sends a collector's ErrorEnvelope alert.
 */
public class MutualClient extends MessageAdapter {

	public static void main(String[] a) throws Exception {
		GatherAPI api = new GatherAPI(new ChannelConfig(a[0], "/gather", "gather", "gather", a[1], true, "public"));
		MutualClient client = new MutualClient();
		api.initChannel(client, Collections.singletonList(new Node("other", InetAddress.getLocalHost().getHostAddress(), Integer.parseInt(a[2]), "1.0", false)));
		api.connectToServer();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			String[] c = line.split(" ");
			if ("gn022".equals(c[0])) {
				ManagerRequest request = new ManagerRequest();
				request.setFunctionType("GN022");
				request.setType(c[1]);
				ApiResponse response = client.synSendMessage(request);
				System.out.println("SYNC " + response.getStatus() + " " + JsonTool.toJson(response.getResults()));
			} else if ("alert".equals(c[0])) {
				ErrorEnvelope error = new ErrorEnvelope();
				error.getAlertData().add(new AlertEntity("1", c[1], "1"));
				Message message = new Message();
				message.setStatus("0000");
				message.getEnvelopes().getEnvelope().add(error);
				client.sendMessage(message);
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
			if (e instanceof ApiResponse) {
				System.out.println("API " + ((ApiResponse) e).getResultType() + " " + ((ApiResponse) e).getResults().keySet());
			}
		}
		System.out.println("MSG " + m.getStatus() + " " + m.getOperation() + " " + m.getChain().getSessionID() + types);
	}
}
