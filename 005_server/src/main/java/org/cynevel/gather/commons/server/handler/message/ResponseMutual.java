/*
 * Spreads this server's view of connected channels to peer servers and clients. On a session
 * change, processSessionChange first sends every other server a snapshot of the chains in all
 * seven channel groups plus the gather groups. It then walks the game, gather, schedule and server
 * channel maps twice: the first pass sends each channel the assembled server-info message, and the
 * second sends channels on non-nginx nodes the inner-to-nginx node mapping instead.
 * processGatherInterActive pushes the gather channel view on its own to the other gather clients.
 * Every message is written through the target channel's context with status "0000".
 */
package org.cynevel.gather.commons.server.handler.message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.api.tool.GatherTool;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.commons.server.manager.Channel;
import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.cynevel.gather.commons.server.manager.MutualManager;
import org.cynevel.gather.commons.server.manager.NodeManager;
import org.cynevel.gather.model.contant.ClientTypeEnum;
import org.cynevel.gather.model.contant.Contants;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.envelope.ChannelEnvelope;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.GatherEnvelope;
import org.cynevel.gather.model.param.envelope.NginxNodeEnvelope;
import org.cynevel.gather.model.param.message.Message;
import org.cynevel.gather.model.param.monitor.ChannelEntity;

public class ResponseMutual {
    private static final Log LOG = LogFactory.getLog(ResponseMutual.class);
    /**
     * 处理S -> S之间的数据交互
     *
     * @param operation
     */
    public static void processServerInterActive(final int operation, String sessionID) {
        // Only complete server channels, with both a context and a chain, are sent the snapshot;
        // the others are skipped silently.
        Iterator<Channel> serverChannelsIt = ChannelManager.serverChannels.values().iterator();
        Channel otherServerChannel = null;
        while (serverChannelsIt.hasNext()) {
            otherServerChannel = serverChannelsIt.next();
            if (null == otherServerChannel || null == otherServerChannel.getCtx()
                    || null == otherServerChannel.getChain()) {
                continue;
            }
            processServerInterActive(otherServerChannel, operation, sessionID);
        }
    }

    /**
     * 服务端互联互通
     *
     * @param channel
     * @param operation
     * @param sessionID
     */
    private static void processServerInterActive(final Channel channel, final int operation, String sessionID) {
        // On close, nothing is written to the server whose own session is the one closing.
        if (Contants.OP_CLOSE == operation && channel.getChain().getSessionID().equals(sessionID)) {
            return;
        }
        // The snapshot is rebuilt for every target server, so each one gets the channel maps as
        // they stand at the moment of its own send.
        ChannelEnvelope envelopes = new ChannelEnvelope();
        envelopes.getChains().put("C_GATHER", getChains(ChannelManager.gatherChannels));
        envelopes.getChains().put("C_VALIDATION", getChains(ChannelManager.validateChannels));
        envelopes.getChains().put("C_SCHEDULE", getChains(ChannelManager.scheduleChannels));
        envelopes.getChains().put("C_API", getChains(ChannelManager.apiChannels));
        envelopes.getChains().put("C_CENTRAL", getChains(ChannelManager.centralChannels));
        envelopes.getChains().put("C_GAME", getChains(ChannelManager.gameChannels));
        envelopes.getChains().put("C_SERVER", getChains(ChannelManager.serverChannels));
        // gatherGroups goes under data rather than chains, keyed "C_FLOW".
        envelopes.getData().put("C_FLOW", ChannelManager.gatherGroups);
        envelopes.setChain(channel.getChain());
        Message message = new Message();
        message.setChain(channel.getChain());
        message.setOperation(operation);
        message.setStatus("0000");
        message.getEnvelopes().getEnvelope().add(envelopes);
        LOG.debug("发送互联互通信息:{0}", new Object[]{JsonTool.toJson(message)});

        channel.getCtx().writeAndFlush(message);
    }

    /**
     * 会话登录(OP 1)或断开(OP 600): the snapshot to the other servers, then the topology (op 9, and op 8
     * to clients on inner nodes) to the game, gather, schedule and server clients.
     */
    public static void processSessionChange(final int operation, String sessionID) {
        // Servers are told first. The first notify pass sends the assembled message to every
        // listed channel. The second pass, with nodeNotice, sends non-nginx-node channels the node
        // mapping and sends nginx-node channels the assembled message a second time.
        processServerInterActive(operation, sessionID);
        ClientTypeEnum[] types = {ClientTypeEnum.GAME, ClientTypeEnum.GATHER, ClientTypeEnum.SCHEDULE, ClientTypeEnum.SERVER};
        notifyClientServerInfo(types);
        notifyClientServerInfo(true, types);
    }

    /*
     * 向其它采集客户端单独推送Client采集信息  id:"C_GATHER" channelPojoMap
     */
    public static void processGatherInterActive(String sessionID) {
        Iterator<Channel> gatherChannelsIt = ChannelManager.gatherChannels.values().iterator();
        Channel otherServerChannel = null;
        while (gatherChannelsIt.hasNext()) {
            otherServerChannel = gatherChannelsIt.next();
            // Skips incomplete channels and the session that triggered the push, so that session
            // is not sent it.
            if (null == otherServerChannel || null == otherServerChannel.getCtx()
                    || null == otherServerChannel.getChain() || otherServerChannel.getChain().getSessionID().equals(sessionID)) {
                continue;
            }
            // The C_GATHER channel map is fetched afresh for each target channel.
            processGatherInterActive(otherServerChannel, MutualManager.getChannelsAll(
                    MutualManager.getMutualChannels("C_GATHER")),
                    Contants.OP_VALIDATE_RETURN);
        }
    }

    /**
     * 单独推送Client采集信息  id:"C_GATHER" channelPojoMap
     *
     * @param channel
     * @param channelPojoMap
     */
    public static void processGatherInterActive(final Channel channel, Map<String, ChannelEntity> channelPojoMap, int operation) {
        // The caller must pass a channel with a non-null context and chain; nothing here checks
        // them.
        GatherEnvelope envelopes = new GatherEnvelope();
        envelopes.setChains(channelPojoMap);
        envelopes.setChain(channel.getChain());
        Message message = new Message();
        message.setChain(channel.getChain());
        message.setOperation(operation);
        message.setStatus("0000");
        message.getEnvelopes().getEnvelope().add(envelopes);
        channel.getCtx().writeAndFlush(message);
    }

    /**
     * 获取chain信息
     *
     * @param channelMap channelMap
     * @return
     */
    public static Set<Chain> getChains(final Map<String, Channel> channelMap) {
        // Collects each channel's chain into a HashSet, so chains equal under Chain.equals
        // collapse into one; an empty map gives an empty set.
        Iterator<Channel> gatherChannelsIt = channelMap.values().iterator();
        Channel channel = null;
        Set<Chain> chains = new HashSet<>();
        while (gatherChannelsIt.hasNext()) {
            channel = gatherChannelsIt.next();
            chains.add(channel.getChain());
        }
        return chains;
    }

    /**
     * Keeps only chains whose node ID matches this server's inner node ID, ignoring case, and
     * keeps one per distinct ID. The one with the smallest nanoTime wins, and ties keep the first
     * seen. E.g. A with nanoTime 5, then B with nanoTime 3, both on the inner node, leaves only B.
     * The set passed in is cleared, refilled and returned, so the caller's set changes.
     */
    public static Set<Chain> removeDupliteNode(Set<Chain> chains) {
        Map<String, Chain> map = new HashMap<>();
        Node node = null;
        Node sub = null;
        Chain subChain = null;
        for (Chain chain : chains) {
            node = GatherTool.covertToNode(chain.getNode());
            subChain = map.get(node.getId());//除去重复ID 保留nanoTime较小的

            if (!NodeManager.getInstance().getInnerNode().getId().equalsIgnoreCase(node.getId())) {
                continue;
            }

            if(null == subChain) {
                map.put(node.getId(), chain);
            } else {
                sub = GatherTool.covertToNode(subChain.getNode());
                if (sub.getNanoTime() > node.getNanoTime()) {
                    map.put(node.getId(), chain);
                }
            }
        }

        chains.clear();
        chains.addAll(map.values());
        return chains;
    }

    /**
     * Handles each listed type in order; a true nodeNotice switches non-nginx-node channels to the
     * node-mapping message.
     */
    public static void notifyClientServerInfo(boolean nodeNotice, final ClientTypeEnum... clientTypeEnums) {
        for (ClientTypeEnum clientTypeEnum : clientTypeEnums) {
            switchClientType(clientTypeEnum, nodeNotice);
        }
    }

    /**
     * The same walk with nodeNotice false, so every channel gets the assembled server-info
     * message.
     */
    public static void notifyClientServerInfo(final ClientTypeEnum... clientTypeEnums) {
        for (ClientTypeEnum clientTypeEnum : clientTypeEnums) {
            switchClientType(clientTypeEnum, false);
        }
    }

    private static void switchClientType(ClientTypeEnum clientTypeEnum, boolean nodeNotice) {
        // Client types get chains only. Server channels get extend, which adds the gather groups
        // under "C_FLOW". Types not listed here are ignored.
        switch (clientTypeEnum) {
            case GAME:
                noticeEachChannel(ChannelManager.gameChannels.values().iterator(), false, true, nodeNotice);
                break;
            case GATHER:
                noticeEachChannel(ChannelManager.gatherChannels.values().iterator(), false, true, nodeNotice);
                break;
            case SCHEDULE:
                noticeEachChannel(ChannelManager.scheduleChannels.values().iterator(), false, true, nodeNotice);
                break;
            case SERVER:
                noticeEachChannel(ChannelManager.serverChannels.values().iterator(), true, false, nodeNotice);
                break;
            default:
                break;
        }
    }

    /**
     * 通知渠道的客户端信息
     *
     * @param channels
     * @param extend   包括client所有
     * @param mutual   流和分属节点信息
     */
    public static void noticeEachChannel(final Iterator<Channel> channels,
                                         final boolean extend, final boolean mutual, boolean nodeNotice) {
        // A null iterator sends nothing.
        if (null == channels) {
            return;
        }
        while (channels.hasNext()) {
            // The per-channel call catches its own exceptions, so one channel throwing does not
            // stop the loop.
            noticeEachChannel(channels.next(), extend, mutual, nodeNotice);
        }
    }

    /**
     * 组装客户端与服务端域名转换关系信息
     *
     * @param chain
     * @return
     */
    private static Message nodeNoticeMessage(Chain chain) {
        Message message = new Message();
        message.setChain(chain);
        message.setOperation(Contants.OP_NGINX_NODE);
        message.setStatus("0000");
        NodeManager nodeManager = NodeManager.getInstance();
        // Carries this server's inner node ID and the two nginx node lists that getNginxNodes
        // returns for false and for true.
        message.getEnvelopes().getEnvelope().add(new NginxNodeEnvelope(nodeManager.getInnerNode().getId(),
                nodeManager.getNginxNodes(false), nodeManager.getNginxNodes(true)));
        return message;
    }

    /**
     * 通知渠道的客户端信息
     *
     * @param channel
     * @param extend  包括client所有
     * @param mutual  流和分组信息
     */
    public static void noticeEachChannel(final Channel channel,
                                         final boolean extend, final boolean mutual, boolean nodeNotice) {
        try {
            // Channels without a context or a chain are skipped.
            if (null == channel || null == channel.getCtx() || null == channel.getChain()) {
                return;
            }

            if (nodeNotice) {
                // With nodeNotice, channels whose own node is not an nginx node receive only the
                // node mapping and return early; nginx-node channels fall through to the full
                // message.
                if (!GatherTool.covertToNode(channel.getChain().getNode()).isNginx()) {
                    Message message = nodeNoticeMessage(channel.getChain());
                    LOG.info("通知内外节点转换信息");
                    channel.getCtx().writeAndFlush(message);
                    return;
                }
            }

            Message message = assembleMessage(channel.getChain(), extend, mutual);
            // Debug logging only; it does nothing unless the target chain's client type is GAME.
            print(ClientTypeEnum.GATHER, message);
            LOG.debug("准备发送互联互通:{3},{0},{1},{2}", new Object[]{message.getStatus(),
                            message.getOperation(), message.getChain().getNode(),
                            channel.getChain().getChainTypeEnum()}
            );
            channel.getCtx().writeAndFlush(message);

        } catch (Exception e) {
            // Any failure while building or writing is logged and swallowed, so callers looping
            // over channels carry on.
            LOG.error(e, "互联互通异常");
        }
    }

    private static String convertRealNode(final String node) {
        Node sub = GatherTool.covertToNode(node);
        // Keeps the host, port, version and nginx flag of the target's node but puts this server's
        // inner node ID in place of its ID.
        Node real = new Node(NodeManager.getInstance().getInnerNode().getId(),
                sub.getHost(), sub.getPort(), sub.getVersion(), sub.isNginx());
        return JsonTool.toJson(real);
    }

    /**
     * @param chain
     * @param extend
     * @param mutual
     * @return
     */
    private static Message assembleMessage(final Chain chain, final boolean extend, final boolean mutual) {
        ChannelEnvelope channelEnvelope = assembleChannel(extend);
        channelEnvelope.setChain(chain);
        // realNode is the target's node under the inner node ID; the chain itself keeps its
        // original node string.
        channelEnvelope.setRealNode(convertRealNode(chain.getNode()));
        Message message = new Message();
        message.setChain(chain);
        message.setOperation(Contants.OP_NOTIFY_SERVER_INFO);
        message.setStatus("0000");
        message.getEnvelopes().getEnvelope().add(channelEnvelope);
        // 附带本节点ID及节点转换信息
        NodeManager nodeManager = NodeManager.getInstance();
        // A second envelope follows the channel envelope, so receivers get the inner node ID and
        // getNgxNodes() in the same message.
        message.getEnvelopes().getEnvelope().add(new NginxNodeEnvelope(nodeManager.getInnerNode().getId(), nodeManager.getNgxNodes()));
        return message;
    }

    private static void print(ClientTypeEnum clientTypeEnum, Message message) {
        // Only messages going to GAME clients are logged.
        if (!message.getChain().getClientType().equalsIgnoreCase(ClientTypeEnum.GAME.getCode())) {
            return;
        }
        List<String> list = new ArrayList<>();
        for (Envelope envelope : message.getEnvelopes().getEnvelope()) {
            if (envelope instanceof ChannelEnvelope) {
                ChannelEnvelope channelEnvelope = (ChannelEnvelope) envelope;
                // Reads the set stored under the client type's code from every ChannelEnvelope in
                // the message.
                Set<Chain> chains = channelEnvelope.getChains().get(clientTypeEnum.getCode());
                for (Chain chain : chains) {
                    list.add(chain.getSessionID());
                }
            }
        }
        LOG.debug("打印:{0}:{1}", clientTypeEnum, JsonTool.toJson(list));
    }

    private static ChannelEnvelope assembleChannel(final boolean extend) {
        ChannelEnvelope channelEnvelope = new ChannelEnvelope();
        // The chains of all seven channel groups are included whatever the value of extend.
        channelEnvelope.getChains().putAll(assembleChain());
        if (extend) {
            channelEnvelope.getData().putAll(assembleExtData());
        }
        return channelEnvelope;
    }

    private static Map<String, Set<Chain>> assembleChain() {
        // A new map on each call, with the same seven keys the server snapshot uses, each set
        // built from its channel map at that moment.
        Map<String, Set<Chain>> chains = new HashMap<>();
        chains.put("C_GATHER", getChains(ChannelManager.gatherChannels));
        chains.put("C_VALIDATION", getChains(ChannelManager.validateChannels));
        chains.put("C_SCHEDULE", getChains(ChannelManager.scheduleChannels));
        chains.put("C_API", getChains(ChannelManager.apiChannels));
        chains.put("C_CENTRAL", getChains(ChannelManager.centralChannels));
        chains.put("C_GAME", getChains(ChannelManager.gameChannels));
        chains.put("C_SERVER", getChains(ChannelManager.serverChannels));
        return chains;
    }

    private static Map<String, Object> assembleExtData() {
        Map<String, Object> data = new HashMap<>();
        // The same "C_FLOW" entry that the server-to-server snapshot carries.
        data.put("C_FLOW", ChannelManager.gatherGroups);
        return data;
    }
}
