/*
 * Process-wide singleton that holds this server's inner node, a list of nginx-facing nodes, their
 * JSON by producer key, and an optional real node. The nginx flag is fixed by whichever
 * getInstance call creates the instance. addNode and removeNode maintain the node state.
 * convertNode and getNginxNodes read it to choose a node or build an inner/outer key mapping.
 * initRealNode replaces the nginx list with a single node that carries the inner node's ID and
 * times.
 */
package org.cynevel.gather.commons.server.manager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.api.tool.GatherTool;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.commons.server.mutual.MutualCall;

/**
 * 管理节点转换
 */
public class NodeManager {
	private Log log = LogFactory.getLog(getClass());
	private static volatile NodeManager instance;
	private Random random = new Random();
	private boolean nginx = false;
	private Node realNode;
	private Map<String, String> ngxNodes = new HashMap<String, String>();
	private final Lock lock = new ReentrantLock();
	private Node innerNode; // 单节点或inner节点

	private NodeManager() {
	}

	private NodeManager(boolean nginx) {
		this.nginx = nginx;
	}

	/**
	 * Lazy double-checked creation on a volatile field, locked on MutualCall.class. If this
	 * overload runs first, nginx stays false for the life of the process.
	 */
	public static NodeManager getInstance() {
		if (instance == null) {
			synchronized (MutualCall.class) {
				if (instance == null) {
					instance = new NodeManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The argument has an effect only if this call creates the instance; later calls ignore it.
	 */
	public static NodeManager getInstance(boolean nginx) {
		if (instance == null) {
			synchronized (MutualCall.class) {
				if (instance == null) {
					instance = new NodeManager(nginx);
				}
			}
		}
		return instance;
	}

	private List<Node> nginxNodes = new ArrayList<Node>();

	/**
	 * Mutates the passed node by resetting its time to 0. It always becomes the inner node, and in
	 * non-nginx mode its JSON is also recorded under host:port.
	 */
	public void addNode(Node node) {
		if (node == null) {
			return;
		}
		node.setTime(0L);
		if (!nginx) {
			String producer = node.getHost() + ":" + node.getPort();
			ngxNodes.put(producer, JsonTool.toJson(node));
		}
		innerNode = node;
	}

	/**
	 * Routing follows the node's own isNginx, not the manager's flag. Nginx nodes are appended to
	 * a list, so the same node can be added twice.
	 */
	public void addNode(Node node, String producer) {
		if (node == null) {
			return;
		}
		node.setTime(0L);
		if (node.isNginx()) {
			ngxNodes.put(producer, JsonTool.toJson(node));
			nginxNodes.add(node);
		} else {
			innerNode = node;
		}
	}

	/**
	 * Zeroes both times on the passed node before removal. A non-nginx node clears innerNode
	 * whatever node is passed.
	 */
	public void removeNode(Node node) {
		if (node == null) {
			return;
		}
		node.setTime(0L);
		node.setNanoTime(0L);
		if (node.isNginx()) {
			nginxNodes.remove(node);
		} else {
			innerNode = null;
		}
	}

	public Node getInnerNode() {
		return innerNode;
	}

	public List<Node> getNginxNodes() {
		return nginxNodes;
	}

	/**
	 * Picks a random nginx node, uniformly distributed, or returns null when the list is empty. In
	 * non-nginx mode it returns innerNode.
	 */
	public Node convertNode(boolean nginx) {
		if (nginx) {
			if (getNginxNodes() == null || getNginxNodes().size() == 0) {
				return null;
			} else {
				int index = random.nextInt(getNginxNodes().size());
				return getNginxNodes().get(index);
			}
		} else {
			return innerNode;
		}

	}

	/**
	 * In non-nginx mode the map holds one inner-to-inner entry. Once realNode is set, every
	 * iteration writes the same key, so the map collapses to a single entry.
	 */
	public Map<String, String> getNginxNodes(boolean outerToInner) {
		Map<String, String> map = new HashMap<String, String>();
		if (!nginx) {
			map.put(GatherTool.convertKey(innerNode), JsonTool.toJson(innerNode));
			return map;
		}
		for (Node node : nginxNodes) {
			if (outerToInner) {
				map.put(GatherTool.convertKey(realNode == null ? node : realNode), JsonTool.toJson(innerNode));
			} else {
				map.put(GatherTool.convertKey(innerNode), JsonTool.toJson(realNode == null ? node : realNode));
			}
		}
		return map;
	}

	public boolean isNginx() {
		return nginx;
	}

	/**
	 * Works only in nginx mode, with double-checked creation under the lock, and needs innerNode
	 * to be set. The ID and times come from innerNode, while host, port, version and nginx come
	 * from the argument. Later calls return the first realNode and ignore their argument; in
	 * non-nginx mode realNode stays null.
	 */
	public Node initRealNode(Node node) {
		if (isNginx()) {
			if (realNode != null) {
				return realNode;
			}
			lock.lock();
			try {
				if (realNode == null) {
					realNode = new Node(innerNode.getId(), node.getHost(), node.getPort(), node.getVersion(), node.isNginx());
					realNode.setNanoTime(innerNode.getNanoTime());
					realNode.setTime(innerNode.getTime());
					nginxNodes.clear();
					nginxNodes.add(realNode);// 真实节点信息
					return realNode;
				}
			} finally {
				lock.unlock();
			}
		}
		return realNode;
	}

	public Node getRealNode() {
		return realNode;
	}

	public Map<String, String> getNgxNodes() {
		return ngxNodes;
	}

}
