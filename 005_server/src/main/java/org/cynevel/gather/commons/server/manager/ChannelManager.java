/*
 * Keeps process-wide registries of connected channels keyed by session ID, one static map per
 * client role, along with per-session bookkeeping for gather clients such as used accounts, logs,
 * dispatch groups and usage counts. `removeChannel` is the teardown path: it clears the
 * role-specific state and then removes the session from every shared map. A gather client's
 * accounts are handed back through `removeAccountUsed`. A single lock serializes account release
 * and creation of per-category channel sets.
 */
package org.cynevel.gather.commons.server.manager;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.commons.spring.utils.SpringTool;
import org.cynevel.gather.commons.server.handler.message.ResponseMonitor;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.chain.ClientEnvelope;
import org.cynevel.gather.model.param.chain.Count;
import org.cynevel.gather.model.param.enums.LoginUserEnum;
import org.cynevel.gather.model.param.envelope.AccountEnvelope;
import org.cynevel.gather.model.param.envelope.ChannelEnvelope;
import org.cynevel.gather.service.GatherUserService;

public class ChannelManager {

    private static final Log LOG = LogFactory.getLog(ChannelManager.class);

    /**
     * Guards the check-get-remove on `accountUsedMap` and the create-if-absent in
     * `getChannelByCategory`. The concurrent maps alone do not make those multi-step sequences
     * atomic.
     */
    private static final Lock lock = new ReentrantLock();

    public static final Map<String, Channel> gatherChannels = new ConcurrentHashMap<>();

    public static final Map<String, Channel> validateChannels = new ConcurrentHashMap<>();

    public static final Map<String, Channel> scheduleChannels = new ConcurrentHashMap<>();

    public static final Map<String, Channel> apiChannels = new ConcurrentHashMap<>();

    public static final Map<String, Channel> centralChannels = new ConcurrentHashMap<>();

    public static final Map<String, Channel> gameChannels = new ConcurrentHashMap<>();

    public static final Map<String, Channel> serverChannels = new ConcurrentHashMap<>();

    public static final Map<String, ChannelEnvelope> mutualChannels = new ConcurrentHashMap<>();

    /**
     * Category id to the channels serving it. The sets come from `ConcurrentHashMap.newKeySet`, so
     * channels can be removed while other threads iterate.
     */
    private static final Map<String, Set<Channel>> categoryChannels = new ConcurrentHashMap<>();

    public static final Map<String, List<AccountEnvelope>> accountUsedMap = new ConcurrentHashMap<>(); //采集端已使用的用户资源

    public static final Map<String, ChannelGroups> gatherGroups = new ConcurrentHashMap<>();

    public static final Map<String, Object> gatherLogs = new ConcurrentHashMap<>();

    public static final Map<String, Map<String, Object>> dispatchGroupMap = new ConcurrentHashMap<>(); // 采集端当前调度任务Group

    public static final Map<String, Map<String, Object>> dispatchSwitchMap = new ConcurrentHashMap<>();

    public static final Map<String, Map<String, Object>> dispatchSwitchMapALL = new ConcurrentHashMap<>();

    public static final Map<String, Map<String, Count>> chainUsedMap = new ConcurrentHashMap<>(); // 用户采集次数

    public static final Map<String, Map<String, ClientEnvelope>> clientUsedMap = new ConcurrentHashMap<>();

    public static final Map<String, MultipleChannel> multipleChannel = new ConcurrentHashMap<>();

    /**
     * Role-specific cleanup runs first. The session is then removed from every shared map whatever
     * its client type, so a channel registered under several maps is fully forgotten.
     */
    public static void removeChannel(Channel channel) {
        Chain chain = channel.getChain();
        LOG.info("{0}，已断开,session：{1}", new Object[]{channel.getChain().getClientType(), chain.getSessionID()});
        if ("C_GATHER".equals(channel.getChain().getClientType())) {
            // For gather clients, the accounts the session held are returned before its other
            // per-session entries are dropped.
            removeAccountUsed(chain.getSessionID()); // 采集端断线时释放他已使用的用户
            gatherLogs.remove(chain.getSessionID());
            clientUsedMap.remove(chain.getSessionID());
            dispatchGroupMap.remove(chain.getSessionID());
            dispatchSwitchMap.remove(chain.getSessionID());
            dispatchSwitchMapALL.remove(chain.getSessionID());
            ResponseMonitor.removeMonitorData(chain.getSessionID());
        } else if ("C_SCHEDULE".equals(channel.getChain().getClientType())) {
            scheduleChannels.remove(chain.getSessionID());
        } else if ("C_CENTRAL".equals(channel.getChain().getClientType())) {
            centralChannels.remove(chain.getSessionID());
        } else if ("C_GAME".equals(channel.getChain().getClientType())) {
            gameChannels.remove(chain.getSessionID());
        }

        gatherChannels.remove(chain.getSessionID());

        chainUsedMap.remove(chain.getSessionID());

        // Unlike the other removals, this one is by channel object, not session ID, because the
        // category sets hold channels.
        removeCategoryChannelsByChannel(channel);

        validateChannels.remove(chain.getSessionID());

        apiChannels.remove(chain.getSessionID());

        serverChannels.remove(chain.getSessionID());

        multipleChannel.remove(chain.getSessionID());
    }

    /**
     * Releases a session's used accounts exactly once. Under the lock, the containsKey, get and
     * remove sequence ensures that of two concurrent calls, only one finds and updates the
     * accounts. `gatherGroups` is cleared even when the session held no accounts.
     */
    public static void removeAccountUsed(String sessionID) {
        gatherGroups.remove(sessionID);
        lock.lock();
        try {
            if (!accountUsedMap.containsKey(sessionID)) {
                return;
            }
            List<AccountEnvelope> accountEnvelopes = accountUsedMap.get(sessionID);

            accountUsedMap.remove(sessionID);

            GatherUserService gatherUserService = SpringTool.getBean(GatherUserService.class);
            for (AccountEnvelope accountEnvelope : accountEnvelopes) {
                // Each account is updated individually with its id, a fixed category id, the
                // login-free code parsed to an int, and the current time.
                Map<String, Object> map = new HashMap<>();
                map.put("id", accountEnvelope.getId());
                map.put("categoryId", "102");
                map.put("makeValue", Integer.parseInt(LoginUserEnum.LOGIN_FREE.getCode()));
                map.put("updateTime", new Date());
                gatherUserService.updateUser(map);
            }
            LOG.debug("收回,采集端已使用的用户资源:{0}", new Object[]{accountEnvelopes.size()});
        } finally {
            lock.unlock();
        }
    }

    /**
     * Removes the channel from every category set. Sets left empty stay in the map.
     */
    private static void removeCategoryChannelsByChannel(Channel channel) {
        Iterator<Set<Channel>> iterator = categoryChannels.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().remove(channel);
        }
    }

    /**
     * Returns the stored set, creating and registering an empty one on first request, so every
     * caller for a key gets the same set. Changes made through it are seen by later lookups and by
     * `removeChannel`.
     */
    public static Set<Channel> getChannelByCategory(String key) {
        lock.lock();
        try {
            Set<Channel> channels = categoryChannels.get(key);
            if (channels == null) {
                channels = ConcurrentHashMap.newKeySet();
                categoryChannels.put(key, channels);
            }
            return channels;
        } finally {
            lock.unlock();
        }
    }
}
