package org.cynevel.gather.commons.server;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.gather.api.tool.ChannelConfig;
import org.cynevel.gather.api.tool.GatherAPI;
import org.cynevel.gather.api.tool.MessageAdapter;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.api.ManagerRequest;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.message.Message;

import so.dw.sportbox.cache.model.hg.data.DataEnvelope;

/**
 * A console, gather or central client in its own JVM: args zookeeperUrl zookeeperNode clientType user password.
 * Prints each message as "MSG <status> <op> <session>" and per envelope its function request or response; reads
 * "sync|send <functionType> <sessionId|-> <type|-> [key=value ...]" from stdin (a value "@data" is a DataEnvelope)
 * and sends that ManagerRequest, printing "RESP <status> <results>" for a sync one.
 */
public class FunctionClient extends MessageAdapter {

	public static void main(String[] a) throws Exception {
		GatherAPI api = new GatherAPI(new ChannelConfig(a[0], a[1], a[3], a[4], a[2], true, "public"));
		FunctionClient client = new FunctionClient();
		api.initChannel(client);
		api.connectToServer();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null; ) {
			String[] c = line.split(" ");
			ManagerRequest request = new ManagerRequest();
			request.setFunctionType(c[1]);
			request.setSessionId("-".equals(c[2]) ? null : c[2]);
			request.setType("-".equals(c[3]) ? null : c[3]);
			for (int i = 4; i < c.length; i++) {
				String[] kv = c[i].split("=", 2);
				request.getData().put(kv[0], "@data".equals(kv[1]) ? data() : kv[1]);
			}
			if ("sync".equals(c[0])) {
				ApiResponse response = client.synSendMessage(request);
				System.out.println("RESP " + response.getStatus() + " " + JsonTool.toJson(response.getResults()));
			} else {
				client.sendMessage(request);
			}
		}
		System.exit(0);
	}

	/** A data set that passes the result consumer's checks (analysed, no send time). */
	private static DataEnvelope data() throws Exception {
		DataEnvelope data = new DataEnvelope();
		Field analysed = DataEnvelope.class.getDeclaredField("analyseStatus");
		analysed.setAccessible(true);
		analysed.set(data, true);
		return data;
	}

	@Override
	public void update(Object arg) {
		Message m = (Message) arg;
		StringBuilder out = new StringBuilder("MSG " + m.getStatus() + " " + m.getOperation() + " " + m.getChain().getSessionID());
		for (Envelope e : m.getEnvelopes().getEnvelope()) {
			if (e instanceof ManagerRequest) {
				ManagerRequest r = (ManagerRequest) e;
				out.append(" ManagerRequest ").append(r.getFunctionType()).append(" client=").append(r.getClientID()).append(" from=")
						.append(r.getSessionId()).append(" schedule=").append(r.getSchedule() != null).append(" data=").append(JsonTool.toJson(r.getData()));
			} else if (e instanceof ApiResponse) {
				ApiResponse r = (ApiResponse) e;
				out.append(" ApiResponse ").append(r.getStatus()).append(' ').append(r.getResultType()).append(' ').append(JsonTool.toJson(r.getResults()));
			} else {
				out.append(' ').append(e == null ? null : e.getClass().getSimpleName());
			}
		}
		System.out.println(out);
	}
}
