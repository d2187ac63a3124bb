package org.cynevel.gather.commons.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.cynevel.gather.commons.server.handler.message.ResponseMonitor;
import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The collector jobs: its schedule and flow group at login, its account requests, its function
 * callbacks answered to the console, its monitor reports, and its disconnect. The server runs here,
 * each collector or console in its own JVM (CollectorClient).
 */
public class CollectorJobsTest extends ServerTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		runServer("gather_test_i8", 19181, "INSERT INTO gather_user (id, username, category_id, status, make_status) VALUES (1, 'acc1', '102', 1, 2), (2, 'acc2', '102', 1, 2),"
				+ " (3, 'acc3', '102', 1, 2), (4, 'acc4', '102', 1, 3), (5, 'acc5', '102', 1, 3)",
				"INSERT INTO gather_flow (id, config_name, category_id, flow_type_id, flow, version, status, flow_type) VALUES (1, 'f1', '102', 't1', '<flow/>', '1', 1, 'BUSINESS')",
				"INSERT INTO gather_groups (id, name, status, use_count, category_id) VALUES (1, 'g1', 1, 0, '102'), (2, 'g2', 1, 100, '102')",
				"INSERT INTO gather_flow_group (group_id, flow_id) VALUES (1, 1)",
				"INSERT INTO gather_schedule (name, type, category_id, status, version) VALUES ('plan', 'straight', '102', 1, 'v1')",
				"INSERT INTO sys_param (site_id, module, param_type, param_code, param_value) VALUES (0, 'gather', 'hg.url', '01', 'http://127.0.0.1/u1')");
	}

	private static Jvm client(String name, String type) throws Exception {
		return new Jvm(name, Collections.emptyList(), CollectorClient.class, zookeeper.getConnectString(), "/gather", type, "gather", "gather");
	}

	/** A collector's session once its extra chains are in too (what it sends before may wait in the client). */
	private static String login(Jvm client) throws Exception {
		String session = client.login();
		if (ChannelManager.gatherChannels.containsKey(session)) {
			waitFor(() -> ChannelManager.clientUsedMap.containsKey(session) && ChannelManager.clientUsedMap.get(session).size() == 3);
			// the client takes an extra chain as ready once the login answer, written just after this registration, arrives
			Thread.sleep(1000);
		}
		return session;
	}

	@Test
	public void collectorGetsItsScheduleWithTheLeastUsedFlowGroupAtLogin() throws Exception {
		int used = queryInt("SELECT use_count FROM gather_groups WHERE id = 1");
		try (Jvm gather = client("i8-schedule", "C_GATHER")) {
			String session = login(gather);
			gather.await("MSG 0000 2 " + session + " StraightSchedule 102 group=1 flows=\\[t1\\] params=http://127.0.0.1/u1,", 30000);
			assertEquals(Collections.singletonList("t1"), ChannelManager.gatherGroups.get(session).getGroupTotleId());
			assertEquals(used + 1, queryInt("SELECT use_count FROM gather_groups WHERE id = 1"));
		}
	}

	@Test
	public void accountRequestsGetAnAccountAndWriteAccountStates() throws Exception {
		try (Jvm gather = client("i8-accounts", "C_GATHER")) {
			login(gather);
			gather.send("request GN030 0");
			gather.await("MSG 0000 402 \\w+ ManagerRequest GN001 demo_user\\d", 30000);
			gather.send("request GN032 1");
			gather.send("request GN034 2");
			// the collector's account ids and levels pick the rows and levels written
			waitFor(() -> queryInt("SELECT make_status * 10 + user_level FROM gather_user WHERE id = 1") == 37
					&& queryInt("SELECT make_status * 10 + status FROM gather_user WHERE id = 2 AND remarks = 'login error'") == 12);
		}
	}

	@Test
	public void callbacksUpdateTheServerAndAnswerTheConsole() throws Exception {
		try (Jvm console = client("i8-console", "C_SCHEDULE"); Jvm gather = client("i8-callback", "C_GATHER")) {
			String consoleSession = login(console);
			String session = login(gather);
			gather.await("MSG 0000 2 ", 30000);
			gather.send("callback GN026 " + consoleSession + " 3");
			console.await("MSG 0000 711 \\w+ ApiResponse null \\[GN026\\]", 30000);
			assertEquals(3, queryInt("SELECT make_status FROM gather_user WHERE id = 3"));
			// GN040 puts the collector's session into the envelope; the answer still goes to the console
			gather.send("callback GN040 " + consoleSession + " 7 t7");
			console.await("MSG 0000 711 \\w+ ApiResponse null \\[7\\]", 30000);
			assertEquals(Collections.singletonList("t7"), ChannelManager.gatherGroups.get(session).getGroupId().get("7"));
			assertTrue(ChannelManager.gatherGroups.get(session).getGroupTotleId().containsAll(Arrays.asList("t1", "t7")));
			// GN009 opens the flow type's dispatch switch for the console, GN008 closes it
			gather.send("callback GN009 " + consoleSession + " t1");
			waitFor(() -> consoleSession.equals(ChannelManager.dispatchSwitchMap.get(session).get("t1")));
			gather.send("callback GN008 " + consoleSession + " t1");
			waitFor(() -> ChannelManager.dispatchSwitchMap.get(session).isEmpty());
			// removing group 1 keeps the switch of t1, which group 8 holds too
			gather.send("callback GN040 " + consoleSession + " 8 t1");
			waitFor(() -> ChannelManager.gatherGroups.get(session).getGroupId().containsKey("8"));
			gather.send("callback GN009 " + consoleSession + " t1");
			waitFor(() -> ChannelManager.dispatchSwitchMap.get(session).containsKey("t1"));
			gather.send("callback GN041 " + consoleSession + " 1");
			waitFor(() -> !ChannelManager.gatherGroups.get(session).getGroupId().containsKey("1"));
			assertTrue(ChannelManager.dispatchSwitchMap.get(session).containsKey("t1"));
		}
	}

	@Test
	public void monitorReportsAreKeptUnderTheMainSessionAndPushedToTheConsole() throws Exception {
		try (Jvm console = client("i8-monitor-console", "C_SCHEDULE"); Jvm gather = client("i8-monitor", "C_GATHER")) {
			login(console);
			String session = login(gather);
			gather.send("monitor 4");
			waitFor(() -> ResponseMonitor.monitorData.containsKey(session) && ResponseMonitor.channelsData.containsKey(session));
			assertTrue(((Map<?, ?>) ResponseMonitor.workFlowData.get(session)).containsKey(session + "flowA"));
			// the flow's history is kept by its page
			assertTrue(ResponseMonitor.historyFolwData.containsKey("flowA-2"));
			assertEquals(Long.valueOf(4), ChannelManager.accountUsedMap.get(session).get(0).getId());
			// the DISPATCH tick counts on the command chain it came by
			assertTrue(ChannelManager.clientUsedMap.get(session).values().stream().anyMatch(c -> c.getNum() == 1));
			console.await("MSG 0000 711 \\w+ ApiResponse 106 .*" + session, 30000);
		}
	}

	@Test
	public void disconnectFreesTheUsedAccountsAndDropsTheCollectorsState() throws Exception {
		String session;
		try (Jvm gather = client("i8-disconnect", "C_GATHER")) {
			session = login(gather);
			gather.await("MSG 0000 2 ", 30000);
			gather.send("monitor 5");
			waitFor(() -> ChannelManager.accountUsedMap.containsKey(session));
		}
		waitFor(() -> queryInt("SELECT make_status FROM gather_user WHERE id = 5") == 1 && !ResponseMonitor.monitorData.containsKey(session)
				&& !ResponseMonitor.workFlowData.containsKey(session) && !ChannelManager.gatherGroups.containsKey(session)
				&& !ChannelManager.accountUsedMap.containsKey(session));
	}
}
