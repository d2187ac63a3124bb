/*
 * Tests the manager console's GN function requests against a server in this JVM on database
 * gather_test_i7, port 19171. It is seeded with one straight schedule and one BUSINESS flow for
 * category 102, plus the parameters the tests read back. One console and one gather FunctionClient
 * are started once for the class and shared by every test, so a test must not log either of them
 * out. Tests write sync or send lines to the console, match the gather's printed requests and the
 * console's RESP lines, and read the server's static caches directly.
 */
package org.cynevel.gather.commons.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.LinkedBlockingDeque;

import org.cynevel.gather.commons.server.handler.message.ResponseMonitor;
import org.cynevel.gather.commons.server.manager.CacheFlow;
import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.cynevel.gather.commons.server.manager.ThreadHandlerManager;
import org.cynevel.gather.model.param.monitor.DispatchEntity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The manager console's GN function requests (op 700 ManagerRequest from a C_SCHEDULE): the server runs in this
 * JVM on an in-process ZooKeeper and the database gather_test_i7; the console and the gather each run in their own
 * JVM (FunctionClient).
 */
public class ManagerFunctionTest extends ServerTestBase {

	private static Jvm console;
	private static Jvm gather;
	private static String consoleSession;
	private static String gatherSession;

	@BeforeClass
	public static void start() throws Exception {
		// Parameter seeds: switchTime 10 is checked in the GN024 push, min.client.node 1 after
		// GN033, and todayFlow.valid.time 3000 after GN057.
		runServer("gather_test_i7", 19171, "INSERT INTO gather_schedule (id, name, type, category_id, status, version) VALUES (1, 's102', 'straight', '102', 1, 'v1')",
				"INSERT INTO gather_flow (id, config_name, category_id, flow_type_id, status, flow_type) VALUES (1, 'f1', '102', '10', 1, 'BUSINESS')",
				"INSERT INTO sys_param (site_id, module, param_type, param_code, param_value) VALUES (0, 'gather', 'user', 'switchTime', '10'),"
						+ " (0, 'gather', 'system', 'min.client.node', '1'), (0, 'gather', 'log', 'todayFlow.valid.time', '3000')");
		console = client("console", "C_SCHEDULE");
		gather = client("gather7", "C_GATHER");
		consoleSession = console.login();
		gatherSession = gather.login();
		// the console's two extra chains have logged in too
		console.await("MSG 0000 1 ", 60000);
		console.await("MSG 0000 1 ", 60000);
	}

	@AfterClass
	public static void stop() throws Exception {
		console.close();
		gather.close();
	}

	private static Jvm client(String name, String type) throws Exception {
		return new Jvm(name, Collections.emptyList(), FunctionClient.class, zookeeper.getConnectString(), "/gather", type, "gather", "gather");
	}

	@Test
	public void refreshRequestsGoToEveryGatherAndAreAcknowledged() throws Exception {
		// The dashes leave the session id and type null, so GN024 names no target gather.
		console.send("sync GN024 - -");
		console.await("^RESP 0000", 15000);
		// The gather prints the pushed request as op 402, and its data holds the user parameters
		// with switchTime at the seeded 10.
		gather.await("402 .*ManagerRequest GN024 .*\"user\":\\{\"switchTime\":\\{.*\"paramValue\":\"10\"", 15000);
		console.send("sync GN000 - -");
		console.await("^RESP 0000", 15000);
		// GN000 reaches the gather with a schedule attached, which FunctionClient prints as
		// schedule=true.
		gather.await("402 .*ManagerRequest GN000 .*schedule=true", 15000);
	}

	@Test
	public void gn000ReloadsTheFlowsWithoutARemovedInitFlow() throws Exception {
		sql("INSERT INTO gather_flow (id, config_name, category_id, flow_type_id, status, flow_type) VALUES (2, 'i1', '102', '20', 1, 'INIT')");
		console.send("sync GN000 - -");
		console.await("^RESP 0000", 15000);
		// After the reload the category's init flow is flow 2, type 20; once the row is deleted, a
		// reload must leave an init flow whose type is null.
		assertEquals("20", CacheFlow.getInstance().getDaemonSchedule("102").getInitFlow().getType());
		sql("DELETE FROM gather_flow WHERE id = 2");
		console.send("sync GN000 - -");
		console.await("^RESP 0000", 15000);
		assertNull(CacheFlow.getInstance().getDaemonSchedule("102").getInitFlow().getType());
	}

	@Test
	public void monitorSubscriptionRegistersTheSession() throws Exception {
		// A send gets no RESP, so the test polls until the gather session is listed under the key
		// channelMap.
		console.send("send GN007 " + gatherSession + " - GN007=channelMap");
		waitFor(() -> ThreadHandlerManager.alertTask.strTebMap.get("channelMap").contains(gatherSession));
	}

	@Test
	public void flowHistoryOfThisServerAndOfAllServers() throws Exception {
		LinkedBlockingDeque<DispatchEntity> page = new LinkedBlockingDeque<>();
		page.add(new DispatchEntity());
		// The key H7-2 is flow H7, page 2. GN012 returns it under history, then H7, then 2, and
		// GN022 returns it under H7, then 2.
		ResponseMonitor.historyFolwData.put("H7-2", page);
		console.send("sync GN012 - H7");
		console.await("^RESP 0000 \\{\"history\":\\{\"H7\":\\{2:\\[\\{", 15000);
		console.send("sync GN022 - H7");
		console.await("^RESP 0000 \\{\"H7\":\\{2:\\[\\{", 15000);
	}

	@Test
	public void parametersAreReloadedAndAnIllFormedResultLogIsRefused() throws Exception {
		console.send("sync GN033 - -");
		console.await("^RESP 0000", 15000);
		assertEquals("1", ThreadHandlerManager.paramTask.alertParam.get("min.client.node").getParamValue());
		console.send("sync GN057 - -");
		console.await("^RESP 0000", 15000);
		assertEquals("3000", ThreadHandlerManager.paramTask.resultParam.get("todayFlow.valid.time").getParamValue());
		// the shipped row (empty) means no result filter; a value set since is read
		console.send("sync GN042 - -");
		console.await("^RESP 0000", 15000);
		assertNull(ChannelManager.gatherLogs.get("LOGS_RESULT"));
		sql("UPDATE sys_param SET param_value = '12;5' WHERE param_code = 'flowResult'");
		console.send("sync GN042 - -");
		console.await("^RESP 0000", 15000);
		assertEquals(Arrays.asList("12", "5"), ChannelManager.gatherLogs.get("LOGS_RESULT"));
		sql("UPDATE sys_param SET param_value = '0;5' WHERE param_code = 'flowResult'");
		console.send("sync GN042 - -");
		// With the value 0;5 the reload is answered E024.
		console.await("^RESP E024", 15000);
	}

	@Test
	public void simulatedResultGoesToTheResultConsumer() throws Exception {
		try (Jvm central = client("central7", "C_CENTRAL")) {
			central.await("MSG 0000 1 ", 60000);
			// The @data value becomes a DataEnvelope, which the central receives as an op-711
			// ApiResponse keyed GN056.
			console.send("sync GN056 - - GN056=@data");
			console.await("^RESP 0000", 15000);
			central.await("711 .*ApiResponse 0000 \\S+ \\{\"GN056\":", 15000);
		}
	}

	@Test
	public void otherRequestsGoToTheTargetGatherWhoseAnswerReachesTheConsoleOrGetE024() throws Exception {
		// on whichever of the console's chains a request comes, it names the console's session, which the answer finds
		for (int i = 0; i < 6; i++) {
			console.send("sync GN016 " + gatherSession + " - x=1");
			gather.await("402 .*ManagerRequest GN016 client=" + gatherSession + " from=" + consoleSession + " .*\"x\":\"1\"", 15000);
			console.await("^RESP 0000", 15000);
		}
		// No session is named gone, so nothing can take the request and the console gets E024.
		console.send("sync GN016 gone - x=1");
		console.await("^RESP E024", 15000);
	}
}
