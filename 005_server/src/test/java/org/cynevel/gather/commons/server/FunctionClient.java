package org.cynevel.gather.commons.server;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.api.ManagerRequest;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.ManagerEnvelope;
import org.cynevel.gather.model.param.message.Message;

import so.dw.sportbox.cache.model.hg.data.DataEnvelope;

/**
 * A console, gather or central client in its own JVM: args zookeeperUrl zookeeperNode clientType user password.
 * Prints each message as "MSG <status> <op> <session>" and per envelope its function request or response; reads
 * "sync|send <functionType> <sessionId|-> <type|-> [key=value ...]" from stdin (a value "@data" is a DataEnvelope)
 * and sends that ManagerRequest, printing "RESP <status> <results>" for a sync one. A gather answers a GN016 it is
 * given with a callback to the session the request names.
 */
public class FunctionClient extends ClientProgram {

	public static void main(String[] a) throws Exception {
		new FunctionClient().run(config(a), null);
	}

	@Override
	protected void command(String[] c) throws Exception {
		ManagerRequest request = new ManagerRequest();
		request.setFunctionType(c[1]);
		request.setSessionId("-".equals(c[2]) ? null : c[2]);
		request.setType("-".equals(c[3]) ? null : c[3]);
		for (int i = 4; i < c.length; i++) {
			String[] kv = c[i].split("=", 2);
			request.getData().put(kv[0], "@data".equals(kv[1]) ? data() : kv[1]);
		}
		if ("sync".equals(c[0])) {
			ApiResponse response = synSendMessage(request);
			System.out.println("RESP " + response.getStatus() + " " + JsonTool.toJson(response.getResults()));
		} else {
			sendMessage(request);
		}
	}

	/** A data set that passes the result consumer's checks (analysed, no send time). */
	private static DataEnvelope data() {
		DataEnvelope data = new DataEnvelope();
		data.setAnalyseStatus(true);
		return data;
	}

	@Override
	protected void show(Message m, Envelope e, StringBuilder out) {
		if (e instanceof ManagerRequest) {
			ManagerRequest r = (ManagerRequest) e;
			out.append(' ').append(r.getFunctionType()).append(" client=").append(r.getClientID()).append(" from=")
					.append(r.getSessionId()).append(" schedule=").append(r.getSchedule() != null).append(" data=").append(JsonTool.toJson(r.getData()));
			if ("GN016".equals(r.getFunctionType())) {
				// the gather answers a forwarded request to the session it names, as its callback
				ManagerEnvelope answer = new ManagerEnvelope();
				answer.setFunctionType(r.getFunctionType());
				answer.setSessionId(r.getSessionId());
				answer.setStatus("0000");
				answer.setExtraEnvelope(r.getExtraEnvelope());
				sendMessage(answer);
			}
		} else if (e instanceof ApiResponse) {
			ApiResponse r = (ApiResponse) e;
			out.append(' ').append(r.getStatus()).append(' ').append(r.getResultType()).append(' ').append(JsonTool.toJson(r.getResults()));
		}
	}
}
