package org.cynevel.gather.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.state.ConnectionState;
import org.apache.curator.retry.RetryOneTime;
import org.apache.curator.test.KillSession;
import org.apache.curator.test.TestingServer;
import org.apache.zookeeper.CreateMode;
import org.apache.zookeeper.ZooDefs;
import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.gather.api.tool.GatherTool;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.api.zookeeper.ZookeeperStateListener;
import org.cynevel.gather.api.zookeeper.watcher.ZookeeperWatcher;
import org.junit.Test;

public class ZookeeperWatcherTest {

	/** A server registered with addNode reaches the observers of a client's watcher, and leaves with its session. */
	@Test
	public void registeredNodeIsDiscoveredAndRemoved() throws Exception {
		try (TestingServer zk = new TestingServer()) {
			BlockingQueue<Object> seen = new LinkedBlockingQueue<>();
			ZookeeperWatcher client = new ZookeeperWatcher(zk.getConnectString(), "gather", "");
			client.addObserver((o, arg) -> seen.add(arg));
			client.run();
			assertTrue("no parent node yet: the observers get the empty list at once", seen.contains(Collections.emptySet()));

			ZookeeperWatcher server = new ZookeeperWatcher(zk.getConnectString(), "/gather", "public");
			server.run();
			server.addNode("public", JsonTool.toJson(new Node("1", "127.0.0.1", 9001, "1", false)));
			server.addNode("inner", JsonTool.toJson(new Node("2", "127.0.0.1", 9002, "1", false)));
			Set<?> nodes = awaitNodes(seen, 1);
			assertEquals("127.0.0.1:9001", GatherTool.convertKey((String) nodes.iterator().next()));

			server.shutdown();
			assertNotNull(awaitNodes(seen, 0));
			// its cache stops first: nothing then reads through the closed client and logs an error
			ByteArrayOutputStream err = new ByteArrayOutputStream();
			PrintStream stderr = System.err;
			System.setErr(new PrintStream(err, true));
			try {
				client.shutdown();
				Thread.sleep(1000);
			} finally {
				System.setErr(stderr);
			}
			assertFalse(err.toString(), err.toString().contains("IllegalStateException"));
		}
	}

	/**
	 * After a lost session a node that may not be created (no rights under its parent) is passed
	 * over, and the next one is registered again. The ZookeeperStateListener is on the client from
	 * its start, as on the watcher's.
	 */
	@Test(timeout = 60000)
	public void nodeWithoutRightsDoesNotStopTheOthersOnANewSession() throws Exception {
		try (TestingServer zk = new TestingServer()) {
			String data = JsonTool.toJson(new Node("1", "127.0.0.1", 9001, "1", false));
			ZookeeperWatcher watcher = new ZookeeperWatcher(zk.getConnectString(), "/gather");
			List<ZookeeperWatcher.NodeData> nodeDatas = new ArrayList<>();
			nodeDatas.add(watcher.new NodeData("/locked", "public", data));
			nodeDatas.add(watcher.new NodeData("/gather", "public", data));
			ZookeeperStateListener listener = new ZookeeperStateListener(nodeDatas);
			CountDownLatch reconnected = new CountDownLatch(1);
			CuratorFramework client = CuratorFrameworkFactory.newClient(zk.getConnectString(), new RetryOneTime(100));
			client.getConnectionStateListenable().addListener((c, state) -> {
				listener.stateChanged(c, state);
				if (state == ConnectionState.RECONNECTED) {
					reconnected.countDown();
				}
			});
			client.start();
			client.create().withACL(ZooDefs.Ids.READ_ACL_UNSAFE).forPath("/locked");
			client.create().creatingParentsIfNeeded().withMode(CreateMode.EPHEMERAL_SEQUENTIAL).forPath("/gather/public", data.getBytes("UTF-8"));

			KillSession.kill(client.getZookeeperClient().getZooKeeper());
			assertTrue("reconnected, the nodes registered again", reconnected.await(30, TimeUnit.SECONDS));
			// the expired session's node may linger on the server a while: count the new session's
			long session = client.getZookeeperClient().getZooKeeper().getSessionId();
			int own = 0;
			for (String child : client.getChildren().forPath("/gather")) {
				if (client.checkExists().forPath("/gather/" + child).getEphemeralOwner() == session) {
					own++;
				}
			}
			assertEquals(1, own);
			client.close();
		}
	}

	/** The next node list of the given size, or null after 20 s without one. */
	private static Set<?> awaitNodes(BlockingQueue<Object> seen, int size) throws InterruptedException {
		Object arg;
		do {
			arg = seen.poll(20, TimeUnit.SECONDS);
		} while (arg != null && !(arg instanceof Set && ((Set<?>) arg).size() == size));
		return (Set<?>) arg;
	}
}
