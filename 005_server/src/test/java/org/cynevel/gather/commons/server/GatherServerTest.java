/*
 * Tests the gather server end to end, running the server in this JVM on the test database
 * gather_test_server and each client as a separate TestClient process. Clients are driven by stdin
 * commands and awaited by regexes on their stdout, while the server's state is read straight from
 * the static ChannelManager registries. Login and cleanup happen on server threads, so checks on
 * those registries poll with waitFor instead of asserting at once. Two tests start extra servers
 * in child JVMs under their own ZooKeeper nodes, so they can be stopped or put in nginx mode
 * without touching the shared one.
 */
package org.cynevel.gather.commons.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.retry.RetryOneTime;
import org.cynevel.gather.commons.server.handler.message.ResponseMessage;
import org.cynevel.gather.commons.server.manager.Channel;
import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.cynevel.gather.commons.server.manager.MultipleChannel;
import org.cynevel.gather.commons.server.service.GatherServer;
import org.cynevel.gather.model.contant.ChainTypeEnum;
import org.cynevel.gather.model.param.envelope.AccountEnvelope;
import org.cynevel.gather.model.param.envelope.UserEnvelope;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The server runs in this JVM on an in-process ZooKeeper and a test database; each client (and the
 * server that goes away) runs in its own JVM.
 */
public class GatherServerTest extends ServerTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		runServer("gather_test_server", freePort());
	}

	/**
	 * Every client logs in as user gather; the password is a parameter so one test can pass a
	 * wrong one and expect a refusal.
	 */
	private static Jvm client(String name, String type, String password) throws Exception {
		return new Jvm(name, Collections.emptyList(), TestClient.class, zookeeper.getConnectString(), "/gather", type, "gather", password);
	}

	@Test
	public void gatherLogsInOpensExtraChainsAndDisconnects() throws Exception {
		try (Jvm gather = client("gather", "C_GATHER", "gather")) {
			String session = gather.login();
			Channel channel = ChannelManager.gatherChannels.get(session);
			assertNotNull(channel);
			// The login stores the user under the C_USER key of the channel's chain data, so an
			// instanceof check shows that the login path filled it.
			assertTrue(channel.getChain().getData().get("C_USER") instanceof UserEnvelope);
			// op 6 asked for 2 data chains and 1 command chain; they log in as sub-channels of the session
			waitFor(() -> ChannelManager.clientUsedMap.containsKey(session) && ChannelManager.clientUsedMap.get(session).size() == 3);
			MultipleChannel multiple = ChannelManager.multipleChannel.get(session);
			assertEquals(2, multiple.getChannels(ChainTypeEnum.DATA, false).size());
			assertEquals(1, multiple.getChannels(ChainTypeEnum.COMMAND, false).size());
			assertNotNull(ResponseMessage.realChannel(session));

			// an account the collector used is freed in the database when it goes
			sql("INSERT INTO gather_user (username, category_id, make_status) VALUES ('u1', '102', 3)");
			AccountEnvelope account = new AccountEnvelope();
			account.setId(1L);
			// The used-account entry is added by hand so that the disconnect path has account id 1
			// to free: the row just inserted with make_status 3, which must read 1 after the
			// close.
			ChannelManager.accountUsedMap.put(session, new ArrayList<>(Collections.singletonList(account)));

			gather.send("close");
			gather.await("CLOSED", 10000);
			waitFor(() -> !ChannelManager.gatherChannels.containsKey(session) && !ChannelManager.multipleChannel.containsKey(session)
					&& !ChannelManager.clientUsedMap.containsKey(session) && !ChannelManager.accountUsedMap.containsKey(session));
			assertEquals(1, queryInt("SELECT make_status FROM gather_user WHERE id = 1"));
			// The pause gives the client time to try a reconnect; no channel with the same client
			// id may reappear.
			Thread.sleep(4000);
			String clientId = channel.getChain().getClientId();
			assertTrue("closeConnect stays closed", ChannelManager.gatherChannels.values().stream().noneMatch(ch -> clientId.equals(ch.getChain().getClientId())));
		}
	}

	@Test
	public void everyClientTypeLogsInAndAWrongPasswordIsRefused() throws Exception {
		// Each client type is mapped to the registry its session must land in, so a single loop
		// can check all seven types.
		Map<String, Map<String, Channel>> registry = new HashMap<>();
		registry.put("C_API", ChannelManager.apiChannels);
		registry.put("C_SCHEDULE", ChannelManager.scheduleChannels);
		registry.put("C_GATHER", ChannelManager.gatherChannels);
		registry.put("C_CENTRAL", ChannelManager.centralChannels);
		registry.put("C_GAME", ChannelManager.gameChannels);
		registry.put("C_VALIDATION", ChannelManager.validateChannels);
		registry.put("C_SERVER", ChannelManager.serverChannels);
		Map<String, Jvm> clients = new HashMap<>();
		try (Jvm wrong = client("wrong", "C_CENTRAL", "bad")) {
			for (String type : registry.keySet()) {
				clients.put(type, client(type, type, "gather"));
			}
			// The refused client gets an op-1 answer with status E024; the 60 s limit also covers
			// its JVM start-up.
			wrong.await("MSG E024 1", 60000);
			for (String type : registry.keySet()) {
				String session = clients.get(type).login();
				assertNotNull(type, registry.get(type).get(session));
				assertNotNull(type, ChannelManager.multipleChannel.get(session));
			}
			// Only one central session exists, the good one, so the wrong password added no
			// channel.
			assertEquals(1, ChannelManager.centralChannels.size());
		} finally {
			for (Jvm client : clients.values()) {
				client.close();
			}
		}
	}

	@Test
	public void synchronousCallTimesOut() throws Exception {
		// the collector of category 101 takes the request and never answers
		try (Jvm gather = new Jvm("silent", Collections.emptyList(), TestClient.class, zookeeper.getConnectString(), "/gather", "C_GATHER", "gather", "gather", "101");
				Jvm api = client("sync", "C_API", "gather")) {
			// Both logins must finish before the timer starts, or JVM start-up would count as
			// waiting time.
			gather.await("MSG 0000 1", 60000);
			api.await("MSG 0000 1", 60000);
			long start = System.currentTimeMillis();
			api.send("sync 1500");
			api.await("SYNC E033", 10000);
			// At least 1500 ms must pass before E033, which ties the timeout to the 1500 in the
			// command rather than to an early failure.
			assertTrue(System.currentTimeMillis() - start >= 1500);
		}
	}

	@Test
	public void clientReconnectsWhenTheServerComesBack() throws Exception {
		int port = freePort();
		// The shared props are copied, so the node, port and one-chain flags reach only these
		// server JVMs.
		List<String> server = new ArrayList<>(props);
		server.addAll(Arrays.asList("-Dgather.zookeeper.node=/gather-r", "-Dgather.port=" + port, "-Dgather.one.chain=true"));
		Jvm first = new Jvm("server-r1", server, GatherServer.class);
		waitForPort(port);
		try (Jvm api = new Jvm("reconnect", Collections.emptyList(), TestClient.class, zookeeper.getConnectString(), "/gather-r", "C_API", "gather", "gather")) {
			String session = api.login();
			first.close();
			try (Jvm again = new Jvm("server-r2", server, GatherServer.class)) {
				// The client has to log in again by itself once the second server is up, and a new
				// op-1 answer with a different session shows a fresh login.
				String next = api.await("MSG 0000 1 (\\w+)$", 90000).group(1);
				assertTrue(!next.equals(session));
			}
		} finally {
			// Closing again in finally also stops the first server when the test fails before its
			// explicit close.
			first.close();
		}
	}

	@Test
	public void inNginxModeTheNginxAddressIsPublicAndTheServersOwnInner() throws Exception {
		int port = freePort();
		List<String> server = new ArrayList<>(props);
		server.addAll(Arrays.asList("-Dgather.zookeeper.node=/gather-n", "-Dgather.port=" + port, "-Dgather.nginx=true", "-Dgather.nginx.nodes=127.0.0.1:" + port));
		try (Jvm nginx = new Jvm("server-n", server, GatherServer.class);
				CuratorFramework zk = CuratorFrameworkFactory.newClient(zookeeper.getConnectString(), new RetryOneTime(100))) {
			zk.start();
			// In nginx mode the server registers two children under its node.
			waitFor(() -> zk.getChildren().forPath("/gather-n").size() == 2);
			for (String child : zk.getChildren().forPath("/gather-n")) {
				String node = new String(zk.getData().forPath("/gather-n/" + child), "UTF-8");
				// A child's JSON holds "nginx":true exactly when its name starts with public, and
				// false for the server's own inner entry.
				assertTrue(child + " " + node, node.contains("\"nginx\":" + child.startsWith("public")));
			}
			// a console finds the nginx address and logs in through it
			try (Jvm console = new Jvm("console-n", Collections.emptyList(), TestClient.class, zookeeper.getConnectString(), "/gather-n", "C_SCHEDULE", "gather", "gather")) {
				console.login();
			}
		}
	}

	private static int freePort() throws Exception {
		// Port 0 makes the system pick a free port, which is read back before the socket closes.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
