package org.cynevel.gather.commons.server;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.api.ScanRequest;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.enums.MessageEnum;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.ResultDataEnvelope;
import org.cynevel.gather.model.param.envelope.ResultEnvelope;
import org.cynevel.gather.model.param.envelope.ValidationEnvelope;
import org.cynevel.gather.model.param.message.Message;
import org.cynevel.gather.model.param.schedule.scan.DaemonSchedule;

import so.dw.sportbox.cache.model.hg.data.DataEnvelope;
import so.dw.sportbox.cache.model.hg.enums.CollectSubTypeEnum;
import so.dw.sportbox.cache.model.hg.enums.SportRegionEnum;

/**
 * A client in its own JVM for the result, request and validation flows: args zookeeperUrl
 * zookeeperNode clientType user password group [mute]. Prints "MSG <status> <op> <session>" and per
 * envelope its type (an ApiResponse with its status and result keys, a ValidationEnvelope with its
 * thread ID). A collector answers an op-4 schedule with a ResultEnvelope {category}; a validator
 * (unless mute) answers an op-400 validation. Commands from stdin: "result <name> <ageMs>" (a
 * collected result; ageMs >= 0 makes it live odds created ageMs before it is sent), "validate <threadID>",
 * "scan <category>" (synchronous, prints "SYNC <status> <result keys>"), "close".
 */
public class FlowClient extends ClientProgram {

	private String session;
	private boolean mute;

	public static void main(String[] a) throws Exception {
		FlowClient client = new FlowClient();
		client.mute = a.length > 6;
		client.run(config(a), null);
	}

	@Override
	protected void command(String[] c) throws Exception {
		if ("result".equals(c[0])) {
			DataEnvelope data = new DataEnvelope();
			data.setAnalyseStatus(true);
			Map<String, Object> map = new HashMap<>();
			map.put(c[1], data);
			ResultDataEnvelope result = new ResultDataEnvelope(session, "", map, MessageEnum.RESULT);
			if (Long.parseLong(c[2]) >= 0) {
				data.setSportRegionEnum(SportRegionEnum.LIVE);
				data.setCollectSubTypeEnum(CollectSubTypeEnum.ODDS);
				data.getTimeEnvelope().setSendTime(System.currentTimeMillis());
				Thread.sleep(Long.parseLong(c[2]));
			}
			send(result);
		} else if ("validate".equals(c[0])) {
			ValidationEnvelope validation = new ValidationEnvelope();
			validation.setChain(new Chain());
			validation.getChain().setSessionID(session);
			validation.setThreadID(c[1]);
			send(validation);
		} else if ("scan".equals(c[0])) {
			ScanRequest request = new ScanRequest();
			request.setCategory(c[1]);
			ApiResponse response = synSendMessage(request, 10000);
			System.out.println("SYNC " + response.getStatus() + " " + new TreeMap<>(response.getResults()).keySet());
		}
	}

	/** As a collector sends: an op-700 message carrying the envelope. */
	private void send(Envelope envelope) {
		Message message = new Message();
		message.setStatus("0000");
		message.setOperation(700);
		message.getEnvelopes().getEnvelope().add(envelope);
		sendMessage(message);
	}

	@Override
	public void update(Object arg) {
		Message m = (Message) arg;
		if (m.getOperation() == 1 && session == null) {
			session = m.getChain().getSessionID();
		}
		super.update(arg);
	}

	@Override
	protected void show(Message m, Envelope e, StringBuilder out) {
		if (e instanceof ApiResponse) {
			out.append(':').append(((ApiResponse) e).getStatus()).append(':').append(new TreeMap<>(((ApiResponse) e).getResults()).keySet());
		} else if (e instanceof ValidationEnvelope) {
			out.append(':').append(((ValidationEnvelope) e).getThreadID());
			if (m.getOperation() == 400 && !mute) {
				sendMessage(e);
			}
		} else if (e instanceof DaemonSchedule) {
			ResultEnvelope result = new ResultEnvelope();
			result.setRequestEnvelope(((DaemonSchedule) e).getRequestEnvelope());
			result.getData().put(((DaemonSchedule) e).getCategory(), "collected");
			send(result);
		}
	}
}
