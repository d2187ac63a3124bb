package org.cynevel.gather.commons.server;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.Collections;

import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.cynevel.gather.commons.server.manager.MutualManager;
import org.cynevel.gather.commons.server.manager.ThreadHandlerManager;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.datasource.init.ScriptUtils;

/**
 * Two gather servers on one in-process ZooKeeper: A (port 19201) in this JVM, started first, and B
 * (port 19202) in its own JVM; each client runs in its own JVM and keeps off the other server.
 */
public class MutualServerTest extends ServerTestBase {

	private static final int A = 19201, B = 19202;
	private static Jvm serverB;

	@BeforeClass
	public static void startServers() throws Exception {
		// the tables and rows are there before the servers start
		dropDatabase("gather_test_i10");
		try (Connection c = DriverManager.getConnection(db, "root", "")) {
			ScriptUtils.executeSqlScript(c, new ClassPathResource("sql/gather-schema.sql"));
		}
		// alerts: at least one collector and one server; the account-recycle notice every 0 minutes
		sql("INSERT INTO sys_param (site_id, module, param_type, param_code, param_value) VALUES (0, 'gather', 'system', 'min.client.node', '1'),"
				+ " (0, 'gather', 'system', 'min.server.node', '1'), (0, 'gather', 'system', 'user.callback.testTime', '0'),"
				+ " (0, 'gather', 'system', 'user.callback.updateTime', '30')");
		runServer(A);
		serverB = new Jvm("server-b", Arrays.asList(props.get(0), props.get(1), "-Dgather.port=" + B), MutualServer.class);
		// linked both ways: B's C_SERVER client is logged in here, and B's snapshot arrived through A's link to B
		waitFor(() -> ChannelManager.serverChannels.size() == 1 && ChannelManager.mutualChannels.size() == 1);
	}

	@AfterClass
	public static void stopServerB() throws Exception {
		serverB.close();
	}

	private static Jvm client(String name, String type, int server) throws Exception {
		return new Jvm(name, Collections.emptyList(), MutualClient.class, zookeeper.getConnectString(), type, String.valueOf(server == A ? B : A));
	}

	@Test
	public void aCollectorOnTheOtherServerJoinsTheMergedListAndItsCollectors() throws Exception {
		try (Jvm here = client("gather-a", "C_GATHER", A)) {
			// logged in here before the collector there comes, so B's snapshot finds it
			here.await("MSG 0000 1 ", 60000);
			try (Jvm there = client("gather-b", "C_GATHER", B)) {
				String session = there.await("MSG 0000 1 (\\w+)", 60000).group(1);
				waitFor(() -> MutualManager.getChannelsAll(MutualManager.getMutualChannels("C_GATHER")).containsKey(session));
				// the collector here is pushed the merged list when B's snapshot comes
				here.await("MSG 0000 402 \\w+ GatherEnvelope", 20000);
			}
		}
		// B's close snapshot (op 600) takes it out again
		waitFor(() -> MutualManager.getChannelsAll(MutualManager.getMutualChannels("C_GATHER")).isEmpty());
	}

	@Test
	public void gn022AsksTheOtherServerForItsHistory() throws Exception {
		try (Jvm there = client("gather-h", "C_GATHER", B); Jvm console = client("console-h", "C_SCHEDULE", A)) {
			String session = there.await("MSG 0000 1 (\\w+)", 60000).group(1);
			console.await("MSG 0000 1 ", 60000);
			waitFor(() -> MutualManager.getChannelsAll(MutualManager.getMutualChannels("C_GATHER")).containsKey(session));
			console.send("gn022 t1");
			console.await("SYNC 0000 .*peer-history", 30000);
			// with two collectors there, this server's own pages are merged with theirs
			try (Jvm second = client("gather-h2", "C_GATHER", B)) {
				String other = second.await("MSG 0000 1 (\\w+)", 60000).group(1);
				waitFor(() -> MutualManager.getChannelsAll(MutualManager.getMutualChannels("C_GATHER")).containsKey(other));
				console.send("gn022 t1");
				console.await("SYNC 0000 .*peer-history", 30000);
			}
		}
	}

	@Test
	public void aClientSeesOp9WhenASessionJoins() throws Exception {
		try (Jvm game = client("game", "C_GAME", A)) {
			game.await("MSG 0000 1 ", 60000);
			try (Jvm api = client("api", "C_API", A)) {
				api.await("MSG 0000 1 ", 60000);
				game.await("MSG 0000 9 \\w+ ChannelEnvelope NginxNodeEnvelope", 20000);
			}
		}
	}

	@Test
	public void theOlderServerIsMainAndAlertsItsConsole() throws Exception {
		assertTrue(ThreadHandlerManager.alertTask.isMainSever());
		try (Jvm console = client("console-a", "C_SCHEDULE", A); Jvm other = client("console-b", "C_SCHEDULE", B)) {
			console.await("MSG 0000 1 ", 60000);
			console.await("API 106 \\[106\\]", 20000); // the gzipped monitor snapshot
			console.await("API 113 ", 20000); // no collector online
			console.await("API 000 \\[000\\]", 20000); // the account-recycle notice
			try (Jvm gather = client("gather-alert", "C_GATHER", A)) {
				gather.await("MSG 0000 1 ", 60000);
				gather.send("alert disk-full");
				console.await("API 112 ", 20000); // the collector's alert, with the next monitor round
			}
			other.await("MSG 0000 1 ", 60000);
			try {
				other.await("API 106 ", 6000);
				fail("the secondary server sent a monitor snapshot");
			} catch (AssertionError e) {
				assertFalse(e.getMessage().contains("secondary"));
			}
		}
	}
}
