/*
 * Builds monitoring views by merging this server's ChannelManager maps with what peer servers
 * report in ChannelManager.mutualChannels. Channel views turn local channels into ChannelEntity
 * objects and overlay peer entries of the matching client type. The central, game and schedule
 * views then attach a C_NODES set to each entry and keep one entry per client IP, the one with the
 * newest create time. Node views merge local server nodes with peer C_SERVER nodes, keep one node
 * per host:port and sort them by ascending nanoTime. getMianServer takes the first node of that
 * order.
 */
package org.cynevel.gather.commons.server.manager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.gather.api.tool.GatherTool;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.envelope.ChannelEnvelope;
import org.cynevel.gather.model.param.envelope.UserEnvelope;
import org.cynevel.gather.model.param.monitor.ChannelEntity;

public class MutualManager {
	/**
	 * Static flag stamped onto every entity built from peer chains in getMutualChannels.
	 */
	public static boolean onChannel;
	/**
	 * Local entries go in first, so a peer entry with the same session key replaces the local one
	 * through putAll. The argument is expected to be keyed by client type, as getMutualChannels
	 * returns it.
	 */
	public static Map<String, ChannelEntity> getCentralAll(Map<String, Map<String, ChannelEntity>> mutualChannelMap) {
		Map<String, ChannelEntity> map = getNewChannels(ChannelManager.centralChannels);
		if (mutualChannelMap.containsKey("C_CENTRAL")) {
			map.putAll(mutualChannelMap.get("C_CENTRAL"));
		}
		removeDuplicateEntity(map);
		return map;
	}

	public static Map<String, ChannelEntity> getGameAll(Map<String, Map<String, ChannelEntity>> mutualChannelMap) {
		Map<String, ChannelEntity> map = getNewChannels(ChannelManager.gameChannels);
		if (mutualChannelMap.containsKey("C_GAME")) {
			map.putAll(mutualChannelMap.get("C_GAME"));
		}
		removeDuplicateEntity(map);
		return map;
	}

	public static Map<String, ChannelEntity> getScheduleAll(Map<String, Map<String, ChannelEntity>> mutualChannelMap) {
		Map<String, ChannelEntity> map = getNewChannels(ChannelManager.scheduleChannels);
		if (mutualChannelMap.containsKey("C_SCHEDULE")) {
			map.putAll(mutualChannelMap.get("C_SCHEDULE"));
		}
		removeDuplicateEntity(map);
		return map;
	}

	/**
	 * Unlike the central, game and schedule views, this one skips removeDuplicateEntity. Several
	 * entries per IP can therefore remain, and no C_NODES set is attached.
	 */
	public static Map<String, ChannelEntity> getChannelsAll(Map<String, Map<String, ChannelEntity>> mutualChannelMap) {
		Map<String, ChannelEntity> map = getNewChannels(ChannelManager.gatherChannels);
		if (mutualChannelMap.containsKey("C_GATHER")) {
			map.putAll(mutualChannelMap.get("C_GATHER"));
		}		
		return map;
	}

	/**
	 * Local server nodes are combined with peer C_SERVER nodes, and one node is kept per
	 * host:port. removeDuplicateNode returns a fixed-size list; sortTime can still reorder it, but
	 * adding to it or removing from it would throw.
	 */
	public static List<Node> getNodesAll() {
		List<Node> nodes = new ArrayList<Node>();
		nodes.addAll(getServerNodes());
		Map<String, Node> map = getAllServerNode("C_SERVER");
		if (map != null && map.size() > 0) {
			nodes.addAll(map.values());
		}
		nodes = removeDuplicateNode(nodes);
		sortTime(nodes);
		return nodes;
	}

	/**
	 * Entries are keyed by the string form of nanoTime. The local node is marked non-mutual and
	 * peer nodes mutual. When a peer has the same nanoTime as the local node, the peer is put
	 * later and replaces it.
	 */
	public static Map<String, ChannelEntity> getNodesMapAll() {
		Map<String, ChannelEntity> channelPojoMap = new HashMap<String, ChannelEntity>();
		Node localNode = getServerNode();
		if (localNode != null) {
			ChannelEntity channelEntity = new ChannelEntity();
			channelEntity.setMutual(false);
			channelEntity.setNanoTime(localNode.getNanoTime());
			channelEntity.setNode(JsonTool.toJson(localNode));
			channelPojoMap.put(String.valueOf(channelEntity.getNanoTime()), channelEntity);
		}
		List<Node> nodeList = getMutualNode();
		ChannelEntity channelEntity;
		for (Node node : nodeList) {
			channelEntity = new ChannelEntity();
			channelEntity.setNanoTime(node.getNanoTime());
			channelEntity.setMutual(true);
			channelEntity.setNode(JsonTool.toJson(node));
			channelPojoMap.put(String.valueOf(channelEntity.getNanoTime()), channelEntity);
		}
		return channelPojoMap;
	}

	/**
	 * Returns the node with the smallest nanoTime, or an empty Node when there are none.
	 */
	public static Node getMianServer() {
		List<Node> chainList = getNodesAll();
		sortTime(chainList);
		Node node = chainList.size() > 0 ? chainList.get(0) : new Node();
		return node;
	}

	/**
	 * Matches the main server to an entity by nanoTime string. Returns null when no node in
	 * getNodesMapAll has that nanoTime.
	 */
	public static ChannelEntity getChannelPojo() {
		Node node = getMianServer();
		Map<String, ChannelEntity> channelPojoMap = getNodesMapAll();
		ChannelEntity channelEntity = channelPojoMap.get(String.valueOf(node.getNanoTime()));
		return channelEntity;
	}

	/**
	 * Compares each entity's node JSON text with the argument by exact string equality, so the
	 * caller must pass identical JSON.
	 */
	public static boolean isNode(String node) {
		Map<String, Map<String, ChannelEntity>> mutualChannels = getMutualChannels("C_GATHER");
		Map<String, ChannelEntity> channelPojoMap = getChannelsAll(mutualChannels);
		ChannelEntity channelEntity;
		Iterator<String> it = channelPojoMap.keySet().iterator();
		String key;
		while (it.hasNext()) {
			key = it.next();
			channelEntity = channelPojoMap.get(key);
			if (channelEntity.getNode().equals(node)) {
				return true;
			}
		}
		return false;
	}

	public static Node getServerNode() {
		return NodeManager.getInstance().getInnerNode();		
	}

	/**
	 * Keeps only server channels whose node ID equals the inner node's ID, ignoring case. When
	 * none match, the inner node itself is used, so the list is never empty. When serverChannels
	 * is non-empty, the inner node must already be set.
	 */
	public static List<Node> getServerNodes() {
		Iterator<Channel> channels = ChannelManager.serverChannels.values().iterator();
		Channel channel;
		Node node = null;
		List<Node> nodes = new ArrayList<Node>();
		while (channels.hasNext()) {
			channel = channels.next();
			node = GatherTool.covertToNode(channel.getChain().getNode());
			if (node.getId().equalsIgnoreCase(NodeManager.getInstance().getInnerNode().getId())) {
				nodes.add(node);
			}
		}
		if (nodes.size() == 0) {
			nodes.add(NodeManager.getInstance().getInnerNode());
		}
		return nodes;
	}

	/**
	 * Parses the node JSON of each peer envelope's own chain, one node per mutualChannels entry.
	 */
	private static List<Node> getMutualNode() {
		List<Node> nodes = new ArrayList<Node>();
		Iterator<String> it = ChannelManager.mutualChannels.keySet().iterator();
		Node node;
		String key;
		while (it.hasNext()) {
			key = it.next();
			node = JsonTool.fromJson(ChannelManager.mutualChannels.get(key).getChain().getNode(), Node.class);
			nodes.add(node);
		}
		return nodes;
	}

	/**
	 * Each local channel becomes a non-mutual entity keyed by its channel key. If a gather group
	 * exists under that key, its total ID is stored in the entity data under the same key. The
	 * chain's C_USER value is copied so that the later IP grouping can read it.
	 */
	private static Map<String, ChannelEntity> getNewChannels(Map<String, Channel> channelMap) {
		Map<String, ChannelEntity> map = new ConcurrentHashMap<String, ChannelEntity>();
		Iterator<String> it = channelMap.keySet().iterator();
		String key;
		Channel channel;
		ChannelEntity channelEntity;
		while (it.hasNext()) {
			key = it.next();
			channel = channelMap.get(key);			
			channelEntity = new ChannelEntity(false, channel.getChain().getNode(), key, channel.getChain().getNanoTime());
			if(ChannelManager.gatherGroups.get(key) != null) {
				channelEntity.getData().put(key, ChannelManager.gatherGroups.get(key).getGroupTotleId());
			}		
			channelEntity.getData().put("C_USER", channel.getChain().getData().get("C_USER"));
			map.put(key, channelEntity);
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Map<String, ChannelEntity>> getMutualChannels(String clientType) {
		Map<String, Map<String, ChannelEntity>> map = new HashMap<String, Map<String, ChannelEntity>>();
		ChannelEnvelope[] envelopes = ChannelManager.mutualChannels.values().toArray(new ChannelEnvelope[] {});
		if (envelopes == null) {
			return map;
		}
		Set<Chain> chainSet;
		Chain[] chains;
		Map<String, ChannelEntity> subMap;
		for (ChannelEnvelope envelope : envelopes) {
			if (envelope.getChains() == null || envelope.getChains().size() == 0) {
				continue;
			}
			String[] keys =envelope.getChains().keySet().toArray(new String[] {});
			for(String key:keys){
				if (clientType == null || clientType.trim().equals("") || key.equalsIgnoreCase(clientType)) {
					chainSet=envelope.getChains().get(key);
					if (chainSet == null || chainSet.size() == 0) {
						continue;
					}
					subMap = map.get(key);
					if (subMap == null) {
						subMap = new HashMap<String, ChannelEntity>();
						map.put(key, subMap);
					}
					chains = chainSet.toArray(new Chain[] {});
					ChannelEntity entity;
					for (Chain chain : chains) {
						entity = new ChannelEntity(true, chain.getNode(), chain.getSessionID(), chain.getNanoTime());
						entity.setOnChannel(MutualManager.onChannel);
						// Every envelope's data must carry a C_FLOW map, or this cast chain
						// throws. The group total ID found there is stored under the chain's
						// session ID.
						Map<String,Object> dataMap=(Map<String,Object>) envelope.getData().get("C_FLOW");//get flow
						ChannelGroups channelGroups=(ChannelGroups)dataMap.get(chain.getSessionID());
						if(channelGroups != null){
							entity.getData().put(chain.getSessionID(), channelGroups.getGroupTotleId());
						}
						entity.getData().put("C_USER",chain.getData().get("C_USER"));
						subMap.put(chain.getSessionID(), entity);
					}
				}
			}	
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	public static Map<String, Node> getAllServerNode(String clientType) {
		Map<String, Node> map = new HashMap<String, Node>();
		ChannelEnvelope[] envelopes = ChannelManager.mutualChannels.values().toArray(new ChannelEnvelope[] {});
		if (envelopes == null) {
			return map;
		}
		Set<Chain> chains;
		Node node;
		for (ChannelEnvelope envelope : envelopes) {
			if (envelope.getChains() == null || envelope.getChains().size() == 0) {
				continue;
			}
			chains = envelope.getChains().get(clientType);
			if (chains == null) {
				continue;
			}
			for (Chain chain : chains) {
				node = JsonTool.fromJson(chain.getNode(),Node.class);
				putLastedNode(map, node);
			}
		}
		return map;
	}

	/**
	 * Keeps the node with the smaller nanoTime. For example, with 200 stored, a node with 150
	 * replaces it, while a node with 300 is ignored.
	 */
	private static void putLastedNode(Map<String, Node> map, Node node) {
		String key = node.getHost() + ":" + node.getPort();
		Node sub = map.get(key);
		if (sub == null) {
			map.put(key, node);
		} else if (sub.getNanoTime() > node.getNanoTime()) {
			map.put(key, node);
		}
	}

	/**
	 * The first pass groups entities by user IP and collects "host:port/userPort" strings. Two
	 * entities from one IP on node hostA:8080 with user ports 5001 and 5002 yield
	 * {hostA:8080/5001, hostA:8080/5002}. The second pass puts that same Set instance under
	 * C_NODES in every entity of the IP. Every entity must hold a UserEnvelope under C_USER.
	 */
	private static void getNodesDetail(Map<String, ChannelEntity> entities) {
		Set<String> nodes = null;		
		String subKey;
		Map<String, Set<String>> mapNode = new HashMap<String, Set<String>>();
		Iterator<String> keys = entities.keySet().iterator();
		String key;
		ChannelEntity entity;
		UserEnvelope user;
		Node node;
		while(keys.hasNext()){
			key = keys.next();
			entity = entities.get(key);
			user = (UserEnvelope) entity.getData().get("C_USER");
			subKey = user.getIp();
			nodes = mapNode.get(subKey);
			if (nodes == null) {
				nodes = new HashSet<String>();
				node = GatherTool.covertToNode(entity.getNode());
				String str = node.getHost() + ":" + node.getPort() + "/" + user.getPort();
				nodes.add(str);
				mapNode.put(subKey, nodes);
			} else {
				Set<String> nodeSet = mapNode.get(subKey);
				node = GatherTool.covertToNode(entity.getNode());
				String str = node.getHost() + ":" + node.getPort() + "/" + user.getPort();
				nodeSet.add(str);
			}
		}
		Iterator<String> it=entities.keySet().iterator();
		while(it.hasNext()){			
			key = it.next();
			entity = entities.get(key);
			user = (UserEnvelope) entity.getData().get("C_USER");
			entity.getData().put("C_NODES", mapNode.get(user.getIp()));
		}
	}

	/**
	 * Keeps the node with the larger nanoTime per host:port, the opposite of putLastedNode. For
	 * example, stored 200 and new 300 keeps 300. The result comes from Arrays.asList and is fixed
	 * in size.
	 */
	private static List<Node> removeDuplicateNode(List<Node> nodeList) {
		Map<String, Node> map = new HashMap<String, Node>();
		String key;
		for (Node node : nodeList) {
			key = node.getHost() + ":" + node.getPort();
			Node sub = map.get(key);
			if (sub == null) {
				map.put(key, node);
			} else {
				if (sub.getNanoTime() < node.getNanoTime()) {
					map.put(key, node);
				}
			}
		}
		nodeList = Arrays.asList(map.values().toArray(new Node[] {}));
		return nodeList;
	}

	private static void removeDuplicateEntity(Map<String, ChannelEntity> entities) {
		// Runs before the collapse, so each kept entity's C_NODES still lists every host and port
		// seen for its IP.
		getNodesDetail(entities);
		Map<String, ChannelEntity> map = new HashMap<String, ChannelEntity>();
		String key = null;
		Date time = null;
		Date newTime = null;
		Iterator<String> keys = entities.keySet().iterator();
		ChannelEntity entity = null;
		ChannelEntity subEntity = null;
		UserEnvelope user;
		UserEnvelope userEnvelope;
		while (keys.hasNext()) {
			key = keys.next();
			entity = entities.get(key);
			user = (UserEnvelope) entity.getData().get("C_USER");			
			time = user.getCreateTime();
			subEntity = map.get(user.getIp());
			if (subEntity == null) {
				map.put(user.getIp(), entity);
			} else {
				userEnvelope = (UserEnvelope) subEntity.getData().get("C_USER");
				newTime = userEnvelope.getCreateTime();
				// Keeps the entry with the later create time, for example 250 ms over 100 ms.
				// Because the comparison is strict, on a tie the entry seen first in map iteration
				// order stays.
				if (time.getTime() > newTime.getTime()) {
					map.put(user.getIp(), entity);
				}
			}
		}
		// Rewrites the caller's map in place, keyed by session ID with one entity per IP. The map
		// from getNewChannels is a ConcurrentHashMap, so this works on the caller's instance.
		entities.clear();
		keys = map.keySet().iterator();
		while (keys.hasNext()) {
			key = keys.next();
			entity = map.get(key);
			entities.put(entity.getSessionID(), entity);
		}
	}

	/**
	 * Sorts in ascending nanoTime order. Comparing the longs directly, instead of subtracting
	 * them, avoids int overflow.
	 */
	private static void sortTime(List<Node> list) {
		Collections.sort(list, new Comparator<Node>() {
			@Override
			public int compare(Node o1, Node o2) {
				if (o1.getNanoTime() < o2.getNanoTime()) {
					return -1;
				} else if (o1.getNanoTime() > o2.getNanoTime()) {
					return 1;
				} else {
					return 0;
				}
			}
		});
	}
}
