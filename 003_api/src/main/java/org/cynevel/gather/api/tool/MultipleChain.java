/*
 * Holds one main channel plus sub-channels grouped by chain type, each keyed by a number string,
 * with a matching table of Count objects keyed by chain number. The constructor fixes which chain
 * types exist and parses the main channel's node JSON into the service number. addChannel and
 * addCount fill the tables; getChannels answers MAIN and MIX with the main channel alone and other
 * types from the table. close shuts down every running sub-channel and then clears both tables for
 * that type.
 */
package org.cynevel.gather.api.tool;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.api.net.ServiceState;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.model.contant.ChainTypeEnum;
import org.cynevel.gather.model.param.chain.Count;

public class MultipleChain {
	/**
	 * Taken only by close, so other methods can run while it holds the lock.
	 */
	private final Lock lock = new ReentrantLock();
	private final Log LOG = LogFactory.getLog(MultipleChain.class);
	private String node;
	private String serviceNo;
	private Channel mainChannel;
	/**
	 * The outer keys are fixed by the constructor; the inner maps are plain HashMaps, so
	 * concurrent adds to one type are not guarded here.
	 */
	private Map<ChainTypeEnum, Map<String, Channel>> channels = new ConcurrentHashMap<ChainTypeEnum, Map<String, Channel>>();
	private Map<ChainTypeEnum, Map<String, Count>> chainUsed = new ConcurrentHashMap<ChainTypeEnum, Map<String, Count>>();

	/**
	 * Only the types passed here can later take channels or counts; others are refused by
	 * addChannel and addCount.
	 */
	public MultipleChain(Channel mainChannel, ChainTypeEnum... chainTypeEnums) {
		this.node = mainChannel.getConfig().getNode();
		this.mainChannel = mainChannel;
		for (ChainTypeEnum chainTypeEnum : chainTypeEnums) {
			this.channels.put(chainTypeEnum, new HashMap<String, Channel>());
			this.chainUsed.put(chainTypeEnum, new HashMap<String, Count>());
		}
		// Must follow the assignment of node, which it parses.
		processServiceNo();
	}

	public void close() {
		lock.lock();
		try {
			Iterator<ChainTypeEnum> keys = channels.keySet().iterator();
			Channel[] chs;
			Map<String, Channel> map = null;
			while (keys.hasNext()) {
				ChainTypeEnum key = keys.next();
				map = channels.get(key);
				// An empty type is skipped without clearing or logging.
				if (map != null && map.size() != 0) {
					chs = map.values().toArray(new Channel[] {});
					for (Channel ch : chs) {
						// 状态 4: 通道已关闭
						if (ch.getState() == ServiceState.STOPED) {
							continue;
						}
						boolean success = ch.shutdown();
						if (success) {
							LOG.debug("关闭{0},节点:{1}", key.getTrans(), ch.getConfig().getNode());
						}
					}
					// Clears the channel and count tables of this type and logs one line for it.
					clear(key);
				}
			}
		}finally {
			lock.unlock();
		}
	}

	public void clear(ChainTypeEnum... chainTypeEnums) {
		StringBuffer buf = new StringBuffer();
		for (ChainTypeEnum chainTypeEnum : chainTypeEnums) {
			buf.setLength(0);
			// The buffer is reset for each type, so each log line covers exactly one type, and
			// that type fills the {0}.
			buf.append(clear(channels.get(chainTypeEnum), "{0} 通道信息清除成功", "{0} 通道信息清除失败"));
			buf.append(",");
			buf.append(clear(chainUsed.get(chainTypeEnum), "计数清除成功", "计数清除失败"));
			LOG.info(buf.toString(), chainTypeEnum);
		}
	}

	private String clear(Map map, String pattern, String errPattern) {
		if (map == null) {
			// Returns the failure message when the type was never registered, instead of throwing.
			return errPattern;
		}
		map.clear();
		return pattern;
	}

	public void addCount(ChainTypeEnum chainTypeEnum, Count count) {
		Map<String, Count> map = chainUsed.get(chainTypeEnum);
		if (map != null) {
			map.put(count.getChainNo(), count);
		} else {
			LOG.error("增加通道计数错误,不支持链路类型:{0}", chainTypeEnum);
		}
	}

	public Count getCount(ChainTypeEnum chainTypeEnum, String chainNo) {
		// A type not given to the constructor has no map, so this throws NullPointerException.
		return chainUsed.get(chainTypeEnum).get(chainNo);
	}

	public void addChannel(ChainTypeEnum chainTypeEnum, String num, Channel channel) {
		Map<String, Channel> map = this.channels.get(chainTypeEnum);
		if (map != null) {
			map.put(num, channel);
		} else {
			LOG.error("增加通道错误,不支持链路类型:{0}", chainTypeEnum);
		}
	}

	public Channel getChannel(ChainTypeEnum chainTypeEnum, String chainNo) {
		return channels.get(chainTypeEnum).get(chainNo);
	}

	public Collection<Channel> getChannels(ChainTypeEnum chainTypeEnum) {
		// MAIN and MIX ignore the table and return a fresh one-element list holding the main
		// channel.
		if (ChainTypeEnum.MAIN == chainTypeEnum || ChainTypeEnum.MIX == chainTypeEnum) {
			List list = new ArrayList();
			list.add(mainChannel);
			return list;
		} else {
			// Returns the live values view, so later additions show through it.
			return channels.get(chainTypeEnum).values();
		}
	}

	/**
	 * The sub-channels of the type, plus the main channel when includeMain is true.
	 */
	public Collection<Channel> getChannels(ChainTypeEnum chainTypeEnum, boolean includeMain) {
		// Copied first so that adding the main channel does not touch the table.
		Collection<Channel> vchs = new ArrayList<Channel>(getChannels(chainTypeEnum));
		if (includeMain) {
			vchs.add(mainChannel);
		}
		return vchs;
	}

	public Collection<Channel> getChannels() {
		Iterator<ChainTypeEnum> keys = channels.keySet().iterator();
		Collection<Channel> vchs = new ArrayList<Channel>();
		while (keys.hasNext()) {
			vchs.addAll(getChannels(keys.next()));
		}
		// The main channel is appended last, once: MAIN or MIX, if registered, already gave it.
		if (!vchs.contains(mainChannel)) {
			vchs.add(mainChannel);
		}
		return vchs;
	}

	public boolean isEmpty() {
		// getChannels always lists the main channel at least once, so a single entry means nothing
		// besides it.
		return getChannels().size() == 1;
	}

	public Channel getMainChannel() {
		return mainChannel;
	}

	public String getNode() {
		return node;
	}

	private void processServiceNo() {
		// The node string is the JSON form of a Node, and its id becomes the service number.
		Node node = JsonTool.fromJson(this.node, Node.class);
		this.serviceNo = node.getId();
	}

	public String getServiceNo() {
		return serviceNo;
	}
}
