/*
 * A test collector client that turns stdin commands into outgoing messages and prints details of
 * the envelopes it receives. main hands ClientProgram.run this instance with no filter nodes. Then
 * command builds one of three things and passes it to sendMessage: a GatherRequest, a
 * ManagerEnvelope callback, or a DISPATCH monitor report. onCommandChain wraps the callbacks and
 * monitor reports in a CALLBACK Message. show appends extra detail for ManagerRequest,
 * StraightSchedule and ApiResponse envelopes.
 */
package org.cynevel.gather.commons.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cynevel.gather.model.contant.Contants;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.api.GatherRequest;
import org.cynevel.gather.model.param.api.ManagerRequest;
import org.cynevel.gather.model.param.enums.DispatchSwitchEnum;
import org.cynevel.gather.model.param.enums.LoginUserEnum;
import org.cynevel.gather.model.param.enums.MessageEnum;
import org.cynevel.gather.model.param.enums.MonitorTypeEnum;
import org.cynevel.gather.model.param.envelope.AccountEnvelope;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.ManagerEnvelope;
import org.cynevel.gather.model.param.envelope.WorkFlowEnvelope;
import org.cynevel.gather.model.param.message.Message;
import org.cynevel.gather.model.param.monitor.DispatchEntity;
import org.cynevel.gather.model.param.monitor.SessionEntity;
import org.cynevel.gather.model.param.schedule.scan.StraightSchedule;

/**
 * A collector (or console) in its own JVM: args zookeeperUrl zookeeperNode clientType user password. Prints
 * "MSG <status> <op> <session> <envelope> <detail>..." for what it is given and sends what stdin
 * asks: "request GN030|GN032|GN034 <accountId>", "callback <function> <consoleSession> <accountId>" (for
 * GN009/GN008 a flow type, for GN040 a group and its flow type, for GN041 a group), "monitor <accountId>" (by a
 * command chain).
 */
public class CollectorClient extends ClientProgram {

	public static void main(String[] a) throws Exception {
		new CollectorClient().run(config(a), null);
	}

	@Override
	protected void command(String[] c) throws Exception {
		if ("request".equals(c[0])) {
			GatherRequest request = new GatherRequest();
			// c[1] is the function type and c[2] the account id; category 102, LOGIN_FREE, code
			// 106 and the message text are fixed.
			request.setFunctionType(c[1]);
			request.setCategory("102");
			request.setLoginEnum(LoginUserEnum.LOGIN_FREE);
			request.setCode("106");
			request.setMessage("login error");
			request.setAccountEnvelopes(accounts(c[2]));
			sendMessage(request);
		} else if ("callback".equals(c[0])) {
			ManagerEnvelope callback = new ManagerEnvelope();
			callback.setFunctionType(c[1]);
			// c[2] becomes the envelope's session id, so the callback names the console session it
			// belongs to.
			callback.setSessionId(c[2]);
			callback.setStatus(Contants.STATUS_SUCCESS);
			if ("GN040".equals(c[1])) {
				// params maps group c[3] to a mutable map holding one flow type c[4] with an empty
				// WorkFlowEnvelope.
				callback.getParams().put(c[3], new HashMap<>(Collections.singletonMap(c[4], new WorkFlowEnvelope())));
			} else if ("GN041".equals(c[1])) {
				// The group id c[3] is stored under the function code "GN041" itself.
				callback.getParams().put(c[1], c[3]);
			} else if ("GN009".equals(c[1]) || "GN008".equals(c[1])) {
				callback.setType(c[3]);
			} else {
				// Any other function, such as GN001, GN025 or GN026, carries a one-account list
				// under its own function code.
				callback.getParams().put(c[1], accounts(c[3]));
			}
			sendMessage(onCommandChain(callback));
		} else if ("monitor".equals(c[0])) {
			ManagerEnvelope report = new ManagerEnvelope();
			report.setMonitorTypeEnum(MonitorTypeEnum.DISPATCH);
			report.setDispatchSwitch(DispatchSwitchEnum.TYPE_SWITCH_OK);
			// The base user map holds one SessionEntity for account c[1]; the workflow below is
			// entry "flowA" with type t1 and page 2.
			report.setBaseUserMap(new HashMap<>(Collections.singletonMap("base", new SessionEntity(accounts(c[1]).get(0), 1))));
			DispatchEntity flow = new DispatchEntity();
			flow.setType("t1");
			flow.setPage("2");
			flow.setEndTime(System.currentTimeMillis());
			report.setWorkFlow(new HashMap<>(Collections.singletonMap("flowA", flow)));
			sendMessage(onCommandChain(report));
		}
	}

	private static List<AccountEnvelope> accounts(String id) {
		AccountEnvelope account = new AccountEnvelope();
		// Long.valueOf throws NumberFormatException for a non-numeric id; the level is always 7.
		account.setId(Long.valueOf(id));
		account.setLevel(7);
		// The list is copied into an ArrayList so receivers can modify it.
		return new ArrayList<>(Collections.singletonList(account));
	}

	/** Sent as a Message of type CALLBACK, which the client library puts on a command chain. */
	private static Message onCommandChain(Envelope envelope) {
		Message message = new Message();
		message.setStatus(Contants.STATUS_SUCCESS);
		message.setOperation(Contants.OP_API_REQUEST);
		message.setMessageType(MessageEnum.CALLBACK);
		message.getEnvelopes().getEnvelope().add(envelope);
		return message;
	}

	@Override
	protected void show(Message m, Envelope e, StringBuilder out) {
		if (e instanceof ManagerRequest) {
			ManagerRequest r = (ManagerRequest) e;
			// Only the first account's user name is shown; an empty account list would throw here.
			out.append(' ').append(r.getFunctionType()).append(' ').append(r.getAccountEnvelopes().get(0).getUserName());
		} else if (e instanceof StraightSchedule) {
			StraightSchedule s = (StraightSchedule) e;
			// Only the first flow group entry is shown.
			Map.Entry<String, Map<String, WorkFlowEnvelope>> group = s.getFlowGroupId().entrySet().iterator().next();
			out.append(' ').append(s.getCategory()).append(" group=").append(group.getKey()).append(" flows=").append(group.getValue().keySet())
					.append(" params=");
			// Every param value is followed by a comma, so values "5" and "x" print as "5,x,".
			s.getData().values().forEach(params -> params.values().forEach(p -> out.append(p.getParamValue()).append(',')));
		} else if (e instanceof ApiResponse) {
			ApiResponse r = (ApiResponse) e;
			out.append(' ').append(r.getResultType()).append(' ').append(r.getParams().keySet()).append(' ').append(r.getResults());
		}
	}
}
