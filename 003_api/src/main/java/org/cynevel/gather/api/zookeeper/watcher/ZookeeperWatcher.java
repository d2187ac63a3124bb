/*
 * Keeps a live, observable list of the service nodes under one ZooKeeper parent path and registers
 * this process's own nodes there. run calls init, which connects through Curator and attaches
 * ZookeeperStateListener with the shared node list. It then watches the parent's children with a
 * cache whose events run on a two-thread pool. Each child change re-reads every child whose name
 * starts with the prefix. Observers receive the set of node JSON strings with their time reset, or
 * the text "CONNECTION_RECONNECTED" after a connection event. addNode needs run to have finished
 * init, because until then the client is null.
 */
package org.cynevel.gather.api.zookeeper.watcher;

import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.curator.framework.CuratorFramework;
import org.apache.curator.framework.CuratorFrameworkFactory;
import org.apache.curator.framework.recipes.cache.PathChildrenCache;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheEvent;
import org.apache.curator.framework.recipes.cache.PathChildrenCacheListener;
import org.apache.curator.retry.ExponentialBackoffRetry;
import org.apache.curator.utils.CloseableUtils;
import org.apache.zookeeper.CreateMode;
import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.api.zookeeper.ZookeeperStateListener;

public class ZookeeperWatcher extends Observable implements Runnable {

	private Log log = LogFactory.getLog(this.getClass());
	private String zookeeperUrl = "127.0.0.1:2181";
	private CuratorFramework zookeeper = null;
	/**
	 * With baseSleepTimeMs, each retry waits a random multiple of 1000 ms whose upper bound
	 * doubles with every retry.
	 */
	private int maxRetries = 29;
	private int baseSleepTimeMs = 1000;
	private String parent = "/gather";
	private String secondParent = "";

	/**
	 * The raw data strings last sent to observers; it is rebuilt on every refresh.
	 */
	private CopyOnWriteArraySet<String> values = new CopyOnWriteArraySet<String>();
	private ReentrantLock lock = null;
	private ExecutorService pool = null;
	private PathChildrenCache childrenCache = null;
	private boolean zeroSize = false;
	/**
	 * Both the filter for which children are read and the name prefix given to nodes this watcher
	 * creates.
	 */
	private String prefix = "";

	/**
	 * The same list is handed to ZookeeperStateListener, so nodes added later are also re-created
	 * on reconnect; copy-on-write, as addNode may run while the listener iterates it.
	 */
	private List<NodeData> nodeDatas = new CopyOnWriteArrayList<>();

	public ZookeeperWatcher(String zookeeperUrl, String nodeParent) {
		this(zookeeperUrl, nodeParent, "public");
	}

	public ZookeeperWatcher(String zookeeperUrl, String nodeParent, String prefix) {
		this.zookeeperUrl = zookeeperUrl;
		this.parent = nodeParent;
		// A null or blank prefix falls back to "public".
		if (prefix == null || prefix.trim().equals("")) {
			this.prefix = "public";
		} else {
			this.prefix = prefix;
		}
		this.lock = new ReentrantLock();
	}

	/**
	 * 过滤目录重复的“／”
	 */
	private void validateParent() {
		// One replaceAll pass can leave doubles, so it repeats: "/a///b" gives "/a//b", then
		// "/a/b".
		while (parent.contains("//")) {
			parent = parent.replaceAll("//", "/");
		}
	}

	private void init() throws Exception {
		// With no parent, no client is made, so addNode would throw NullPointerException.
		if (parent == null || parent.trim().equals("")) {
			log.debug("服务目录节点不能为空");
			return;
		} else if (!parent.startsWith("/")) {
			// For example "gather" becomes "/gather".
			parent = "/" + parent;
		}
		validateParent();
		// 指数退避重试策略
		ExponentialBackoffRetry retryPolicy = new ExponentialBackoffRetry(baseSleepTimeMs, maxRetries);
		try {
			zookeeper = CuratorFrameworkFactory.newClient(zookeeperUrl, retryPolicy);
			// Added before start so that the first CONNECTED event reaches the listener.
			zookeeper.getConnectionStateListenable().addListener(new ZookeeperStateListener(nodeDatas));
			zookeeper.start();
		} catch (Exception e) {
			log.error(e, "连接Zookeeper异常");
			java.lang.System.exit(1);
			return;
		}
		log.info("Zookeeper连接服务启动成功.");
		log.info("地址:{0},节点:{1},前辍:{2}", this.zookeeperUrl, this.parent, this.prefix);
		// These two threads run the cache listener callbacks, so a refresh and a connection event
		// can run at once; lock orders them.
		pool = Executors.newFixedThreadPool(2);
		/** 监控直接子节点的增加、删除和更新 */
		childrenCache = new PathChildrenCache(zookeeper, this.parent, true);
		childrenCache.start(PathChildrenCache.StartMode.POST_INITIALIZED_EVENT);
		childrenCache.getListenable().addListener(new PathChildrenCacheListener() {
			private String node = "";
			private String value = "";
			public void childEvent(CuratorFramework client, PathChildrenCacheEvent event) throws Exception {
				value = "";
				switch (event.getType()) {
				// Add, update and remove all trigger a full re-read rather than using the event's
				// own data.
				case CHILD_ADDED:
					refreshNodes(event.getType());
					break;
				case CHILD_UPDATED:
					refreshNodes(event.getType());
					break;
				case CHILD_REMOVED:
					refreshNodes(event.getType());
					break;
				// The cached set is cleared, so the next refresh reports the full list again. Under
				// the lock, as a refresh may run on the other pool thread.
				case CONNECTION_LOST:
				case CONNECTION_SUSPENDED:
				case CONNECTION_RECONNECTED:
					lock.lock();
					try {
						setZeroSize(false);
						values.clear();
						setChanged();
						notifyObservers("CONNECTION_RECONNECTED");
					} finally {
						lock.unlock();
					}
					break;
				default:
					break;
				}
			}
		}, pool);
		// Reads the children straight from the server, so observers get the first list even if the
		// cache's early events arrive before the listener is added.
		refreshNodes(PathChildrenCacheEvent.Type.INITIALIZED);
	}

	private void refreshNodesIfChanged(PathChildrenCacheEvent.Type type) throws Exception {
		lock.lock();
		try {
			CopyOnWriteArraySet<String> nodes = new CopyOnWriteArraySet<String>();
			getNodes(zookeeper, nodes, parent);
			if (nodes.size() != 0 && values.size() == nodes.size()
					&& nodes.containsAll(values)) {
				return;
			}
			if (zeroSize) {
				return;
			}
			log.debug("通知调用者节点列表已经变化.");
			values.clear();
			values.addAll(nodes);
			setChanged();
			notifyObservers(removeDuplicationNode(values));
			if (values.size() == 0) {
				setZeroSize(true);
			} else {
				setZeroSize(false);
			}
		} finally {
			lock.unlock();
		}
	}

	/**
	 * Notifies on every call, even when the set is unchanged; the lock keeps it from interleaving
	 * with the connection-event branch.
	 */
	private void refreshNodes(PathChildrenCacheEvent.Type type) throws Exception {
		lock.lock();
		try {
			CopyOnWriteArraySet<String> nodes = new CopyOnWriteArraySet<String>();
			getNodes(zookeeper, nodes, parent);
			log.debug("通知调用者节点列表已经变化.");
			values.clear();
			values.addAll(nodes);
			setChanged();
			notifyObservers(removeDuplicationNode(values));
		} finally {
			lock.unlock();
		}
	}

	private void setZeroSize(boolean isZero) {
		ReentrantLock lock = new ReentrantLock();
		lock.lock();
		try {
			this.zeroSize = isZero;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 将节点的时间重置为0后重新序列化,去除仅时间不同的重复节点
	 */
	private CopyOnWriteArraySet removeDuplicationNode(CopyOnWriteArraySet<String> nodes) {
		// Two entries whose JSON differs only in time become one; observers always see time 0,
		// never the stored value.
		CopyOnWriteArraySet values = new CopyOnWriteArraySet();
		Node node;
		for (String data : nodes) {
			node = JsonTool.fromJson(data, Node.class);
			node.setTime(0L);
			values.add(JsonTool.toJson(node));
		}
		return values;
	}

	/**
	 * 遍历节点，获取服务节点信息
	 */
	private void getNodes(CuratorFramework zookeeper, CopyOnWriteArraySet<String> nodes, String parent) throws Exception {
		// A root parent ("/") or an empty one yields no nodes.
		if (parent.length() <= 1) {
			return;
		}
		if (zookeeper == null) {
			return;
		}
		// A parent that does not exist yet (the children cache creates it) has no nodes.
		if (zookeeper.checkExists().forPath(parent) == null) {
			return;
		}
		
		List<String> children = zookeeper.getChildren().forPath(parent);
      
		byte[] bytes = null;
		String data = "";
		if (children != null && children.size() > 0) {
			for (String node : children) {
				try {
					// ZooKeeper appends a ten-digit counter to sequential nodes, so
					// "public0000000003" matches the prefix "public".
					if (!node.startsWith(prefix)) {
						continue;
					}
					bytes = zookeeper.getData().forPath(parent + "/" + node);
					data = new String(bytes, "UTF-8");
					// Empty data is skipped, and so is any node whose read fails, such as one
					// deleted between listing and reading.
					if (data.length() == 0) {
						continue;
					}
					nodes.add(data);
				} catch (Exception e) {
					// 忽略读取失败的节点
				}

			}
		}
	}

	public String addNode(String data) throws Exception {
		return this.addNode(this.prefix, data);
	}

	/**
	 * 增加服务节点
	 */
	public String addNode(String prefix, String data) throws Exception {
		if (prefix == null || data == null) {
			throw new NullPointerException("profix or data is null.");
		}
		// The record keeps the parent as it stands now, normalized if init has already run.
		NodeData nodeData = new NodeData(parent, prefix, data);
		// Recorded before creating, so a node whose create fails is still re-created on a reconnect
		// with a new session.
		nodeDatas.add(nodeData);
		return addNode(nodeData);
	}

	/**
	 * Each call creates another sequential copy of every recorded node and returns nothing; the
	 * list itself is not changed.
	 */
	public void registerNode() throws Exception {
		for(NodeData node:nodeDatas){
			log.info("重新注册节点:{0}",addNode(node));
		}
	}

	private String addNode(NodeData nodeData) throws Exception {
		// Builds the path from the watcher's current parent and returns the created path with its
		// suffix, for example "/gather/public0000000007".
		return zookeeper.create().creatingParentsIfNeeded().withMode(CreateMode.EPHEMERAL_SEQUENTIAL).forPath(this.parent + "/" + nodeData.getPrefix(), nodeData.getData().getBytes("UTF-8"));
	}

	@Override
	public void run() {
		try {
			log.debug("Zookeeper.开始运行.");
			init();
		} catch (Exception e) {
			log.error(e);
		}
	}

	/**
	 * 销毁，回收资源
	 *
	 */
	public void shutdown() {
		// Observers go first, so closing the cache cannot notify them; after this, addNode throws
		// NullPointerException because the client is null.
		deleteObservers();
		CloseableUtils.closeQuietly(childrenCache);
		if (zookeeper != null) {
			zookeeper.close();
		}
		zookeeper = null;
		if (pool != null) {
			pool.shutdown();
		}
	}

	/**
	 * Inner class; each instance describes one node so it can be created again later.
	 */
	public class NodeData {
		String parent;
		String prefix;
		String data;

		public NodeData(String parent, String prefix, String data) {
			this.parent = parent;
			this.prefix = prefix;
			this.data = data;
		}

		public String getPrefix() {
			return prefix;
		}

		public void setPrefix(String prefix) {
			this.prefix = prefix;
		}

		public String getData() {
			return data;
		}

		public void setData(String data) {
			this.data = data;
		}

		public String getParent() {
			return parent;
		}

		public void setParent(String parent) {
			this.parent = parent;
		}
	}

	/**
	 * Returns the live list shared with the state listener, so any change to it alters what is
	 * re-created.
	 */
	public List<NodeData> getNodeDatas() {
		return nodeDatas;
	}
}
