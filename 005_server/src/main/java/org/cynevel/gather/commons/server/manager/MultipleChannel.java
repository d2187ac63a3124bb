/*
 * Keeps the channels of one session, grouped by chain type and then by session ID, together with
 * per-type usage counts keyed by chain number. The constructor creates an empty inner map for
 * every ChainTypeEnum value, so lookups by a real enum value never hit a missing map. The
 * getChannels methods return only channels whose chain is not busy. The main channel is kept apart
 * from the grouped maps and is added to a result only when asked for.
 */
package org.cynevel.gather.commons.server.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.model.contant.ChainTypeEnum;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.chain.Count;

/**
 * 负责某个sessionID下所有chainType的通道信息，它是集合的集合:
 * <pre>
 * { chainType: { sessionID: Channel } }
 * </pre>
 */
public class MultipleChannel {
	private final Lock lock = new ReentrantLock();
	private final Log LOG = LogFactory.getLog(MultipleChannel.class);
	/**
	 * Taken from the main channel's chain at construction and never changed afterwards.
	 */
	private String sessionID;
	private Channel mainChannel;
	private List<Channel> channelList=new ArrayList<Channel>();
	// {chainType:{sessionID:Channel}}
	private Map<ChainTypeEnum, Map<String, Channel>> channels = new ConcurrentHashMap<ChainTypeEnum, Map<String, Channel>>();
    // 链路计数
	private Map<ChainTypeEnum, Map<String, Count>> chainUsed = new ConcurrentHashMap<ChainTypeEnum, Map<String, Count>>();

	/**
	 * Pre-filling both maps for every enum value means the null branches in addCount and
	 * addChannel never run for a real type. A null type throws NullPointerException, because
	 * ConcurrentHashMap rejects null keys.
	 */
	public MultipleChannel(Channel mainChannel) {
		this.sessionID = mainChannel.getChain().getSessionID();
		this.mainChannel = mainChannel;
		for (ChainTypeEnum chainTypeEnum : ChainTypeEnum.values()) {
			channels.put(chainTypeEnum, new HashMap<String, Channel>());
			chainUsed.put(chainTypeEnum, new HashMap<String, Count>());
		}
	}

	/**
	 * Empties the inner maps but keeps their keys, so the type stays usable for later adds. A call
	 * with no arguments does nothing.
	 */
	public void clear(ChainTypeEnum... chainTypeEnums) {
		for (ChainTypeEnum chainTypeEnum : chainTypeEnums) {
			if (channels.containsKey(chainTypeEnum)) {
				channels.get(chainTypeEnum).clear();
				LOG.info("清除通道信息成功");
			} else {
				LOG.error("清除通道信息失败");
			}
			if (chainUsed.containsKey(chainTypeEnum)) {
				chainUsed.get(chainTypeEnum).clear();
				LOG.info("清除通道计数成功");
			} else {
				LOG.error("清除通道信息失败");
			}
		}
	}

	/**
	 * Stored under the count's chain number, which on the server is the chain's session ID
	 * (ServerHandler builds each Count so), the key getCount reads. A second count with the same
	 * number replaces the first.
	 */
	public void addCount(ChainTypeEnum chainTypeEnum, Count count) {
		Map<String, Count> map = chainUsed.get(chainTypeEnum);
		if(map != null){
			map.put(count.getChainNo(), count);
		}else{
			LOG.error("增加通道计数错误,不支持链路类型:{0}", chainTypeEnum);
		}
		
	}

	/**
	 * Looks up by the chain's session ID and returns null when no count was stored for it.
	 */
	public Count getCount(Chain chain) {
		return chainUsed.get(chain.getChainTypeEnum()).get(chain.getSessionID());
	}

	/**
	 * A second channel with the same type and session ID replaces the first.
	 */
	public void addChannel(Channel channel) {
		Chain chain = channel.getChain();
		Map<String, Channel> map = channels.get(chain.getChainTypeEnum());
		if(map != null){
			map.put(chain.getSessionID(), channel);
		}else{
			LOG.error("增加通道错误,不支持链路类型:{0}", chain.getChainTypeEnum());
		}
		
	}

	public Channel getChannel(ChainTypeEnum chainTypeEnum, String sessionID) {
		return channels.get(chainTypeEnum).get(sessionID);
	}

	/**
	 * The result is the shared channelList field, which is cleared on every call. A collection
	 * returned earlier is therefore overwritten by the next call and must be copied before calling
	 * again.
	 */
	public Collection<Channel> getChannels(ChainTypeEnum chainTypeEnum, boolean all) {
		channelList.clear();
		Collection<Channel> collection=channels.get(chainTypeEnum).values();
		for(Channel channel:collection){
			if(!channel.getChain().isBusy()){//如果通道没有被占用,就返回
				channelList.add(channel);
			}
		}
		// The main channel is appended last, and only if it is idle.
		if (all) {
			if(!mainChannel.getChain().isBusy()){
			  channelList.add(mainChannel);
			}
		}
		return channelList;
	}

	/**
	 * Returns a fresh list built from every type except MAIN and MIX. Each addAll copies the
	 * shared buffer before the next getChannels call clears it. The main channel is appended once
	 * at the end, not once per type.
	 */
	public Collection<Channel> getChannels(boolean all) {
		Iterator<ChainTypeEnum> keys = channels.keySet().iterator();
		Collection<Channel> vchs = new ArrayList<Channel>();
		while (keys.hasNext()) {
			ChainTypeEnum key = keys.next();
			if (ChainTypeEnum.MAIN == key || ChainTypeEnum.MIX == key) {
				continue;
			}
			vchs.addAll(getChannels(key, false));
		}
		if (all) {
			if(!mainChannel.getChain().isBusy()) { vchs.add(mainChannel); }
		}
		return vchs;
	}

	public Channel getMainChannel() {
		return mainChannel;
	}

	public String getSessionID() {
		return sessionID;
	}

}
