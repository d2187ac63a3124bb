package org.cynevel.gather.commons.server;

import java.net.InetAddress;
import java.util.Collections;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.gather.api.tool.ChannelConfig;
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
public class MutualClient extends ClientProgram {

	public static void main(String[] a) throws Exception {
		new MutualClient().run(new ChannelConfig(a[0], "/gather", "gather", "gather", a[1], true, "public"),
				Collections.singletonList(new Node("other", InetAddress.getLocalHost().getHostAddress(), Integer.parseInt(a[2]), "1.0", false)));
	}

	@Override
	protected void command(String[] c) {
		if ("gn022".equals(c[0])) {
			ManagerRequest request = new ManagerRequest();
			request.setFunctionType("GN022");
			request.setType(c[1]);
			ApiResponse response = synSendMessage(request);
			System.out.println("SYNC " + response.getStatus() + " " + JsonTool.toJson(response.getResults()));
		} else if ("alert".equals(c[0])) {
			ErrorEnvelope error = new ErrorEnvelope();
			error.getAlertData().add(new AlertEntity("1", c[1], "1"));
			Message message = new Message();
			message.setStatus("0000");
			message.getEnvelopes().getEnvelope().add(error);
			sendMessage(message);
		}
	}

	@Override
	protected void show(Message m, Envelope e, StringBuilder out) {
		if (e instanceof ApiResponse) {
			System.out.println("API " + ((ApiResponse) e).getResultType() + " " + ((ApiResponse) e).getResults().keySet());
		}
	}
}
