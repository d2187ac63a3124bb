/*
 * Manages this client's connections to gather service nodes. A single instance per process reads a
 * ChannelConfig and watches a node list from ZooKeeper through NodeWatcher. It then opens either
 * one channel to a randomly chosen node or one main channel per listed node, depending on
 * oneChannel. Outgoing requests come from registered MessageAdapters through MessageNotify;
 * sendRequest routes each one to a node and a free channel, and holds it in queue while no usable
 * channel exists. Channels report back through HandlerObserver, whose status and operation codes
 * drive login handling, queue flushing, extra DATA/COMMAND channel setup, counting, closing and
 * reconnecting; the shared maps and sets are touched from the watcher, channel and caller threads,
 * with lock guarding the check-and-act steps.
 */
package org.cynevel.gather.api.manager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.ReentrantLock;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.enums.EnumTool;
import org.cynevel.commons.lang.string.StringTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.api.exception.NetException;
import org.cynevel.gather.api.exception.ParameterException;
import org.cynevel.gather.api.net.ServiceState;
import org.cynevel.gather.api.tool.Channel;
import org.cynevel.gather.api.tool.ChannelConfig;
import org.cynevel.gather.api.tool.GatherTool;
import org.cynevel.gather.api.tool.MessageAdapter;
import org.cynevel.gather.api.tool.MultipleChain;
import org.cynevel.gather.api.tool.RealVirtualNode;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.api.zookeeper.watcher.ZookeeperWatcher;
import org.cynevel.gather.model.contant.ChainTypeEnum;
import org.cynevel.gather.model.contant.ClientTypeEnum;
import org.cynevel.gather.model.contant.Contants;
import org.cynevel.gather.model.param.api.ApiBase;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.chain.BottomChainEnvelope;
import org.cynevel.gather.model.param.chain.ChainConfigEnvelope;
import org.cynevel.gather.model.param.chain.Count;
import org.cynevel.gather.model.param.chain.CountEnvelope;
import org.cynevel.gather.model.param.enums.MessageEnum;
import org.cynevel.gather.model.param.enums.NoticeEnum;
import org.cynevel.gather.model.param.envelope.ChannelEnvelope;
import org.cynevel.gather.model.param.envelope.ComplexEnvelope;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.ManagerEnvelope;
import org.cynevel.gather.model.param.envelope.NginxNodeEnvelope;
import org.cynevel.gather.model.param.envelope.NodeEnvelope;
import org.cynevel.gather.model.param.envelope.NoticeEnvelope;
import org.cynevel.gather.model.param.message.Message;

/**
 * 服务连接管理对象
 *
 */
public class ChannelManager {

    private Log log = LogFactory.getLog(getClass());

    /**
     * Written once by getInstance. It is volatile so that the double-checked creation publishes a
     * fully built manager to threads that read it without entering the synchronized block.
     */
    private static volatile ChannelManager instance = null;

    /**
     * Reentrant, which the call paths need: startServer holds it while start calls
     * addChannelByNode and while it calls setOneStatus. closeChannel holds it through
     * closeExtendChannel, mainServerStart and startServer, all of which lock it again.
     */
    private ReentrantLock lock = new ReentrantLock();

    //单通道 状态锁
    private boolean oneStatus = false;


    // 默认连接地址
    private String zookeeperUrl = "127.0.0.1:2181";

    //zookeeper的父目录
    private String zookeeperParentNode = "/gather";

    //用户名
    private String gatherUser;

    //密码
    private String gatherPassword;

    //类型
    private String clientType;

    //zookeeper节点前缀
    private String prefix = "";

    //单通道限制
    private boolean oneChannel = true;


    //连接结果
    private boolean connected = false;

    //服务的ip和端口
    private String ip = "127.0.0.1";

    /**
     * Set together with ip by randomNode from the chosen node's JSON. Neither value is read
     * outside that method's debug log.
     */
    private int port = 9999;

    //连接间隔
    private long sleep = 3000;

    //重新连接次数
    private int recount = 10;

    /**
     * 当前节点信息
     */
    private String node = "";

    /**
     * 从zookeeper中获取的可用
     * 节点序列
     */
    private CopyOnWriteArraySet<String> nodes = new CopyOnWriteArraySet<>();

    //检测zookeeper状态
    private boolean zookeeperStatus = false;

    //自动连接
    private boolean autoStart = false;

    //手动停止
    private boolean handStop = false;

    /**
     * Passed to every Channel this class creates, so every channel event, count and status comes
     * back through HandlerObserver.update.
     */
    private HandlerObserver handlerObserver;

    /**
     * Carries traffic both ways with callers: notifyObservers pushes results and notices to
     * registered adapters, and update receives the adapters' requests.
     */
    private MessageNotify messageNotify;

    /**
     * Filled only in multi-channel mode, with one main channel per node keyed by
     * GatherTool.convertKey of the node JSON; addChannelByNode keeps at most one entry per key.
     */
    private Map<String, Channel> channels = new ConcurrentHashMap<>();

    //系统配置
    private ChannelConfig sysConfig = null;
    //默认单通道
    private Channel channel = null;

    //消息队列，单通道机制
    private ConcurrentLinkedQueue<Object> queue = null;

    /**
     * Shared by randomNode and randomServer for uniform picks among candidate nodes.
     */
    private final Random random = new Random();

    /**
     * Nodes to drop from every ZooKeeper list, matched on host and port only. Entries are appended
     * and never removed.
     */
    private List<Node> filterNodes = new ArrayList<>();

    /**
     * Process-wide queues: the three shared channel deques used for picking a free channel, and
     * the nodes queue that changeServer fills and randomNode drains.
     */
    protected QueueManager queueManager = QueueManager.getInstance();

    protected BusinessManager businessManager = BusinessManager.getInstance();

    // key:node ,  value:MultipleChain
    private Map<String, MultipleChain> multipleChains = new ConcurrentHashMap<>();

    //key:host:port ,  value:ChannelEnvelope
    private Map<String, ChannelEnvelope> serverInfo = new ConcurrentHashMap<>();

    //计数
    private int reqNum = 0;

    //忙碌次数
    private int busyNum = 0;

    /**
     * A random UUID with the hyphens removed (32 hex characters). It is written into sysConfig as
     * the client id and passed into every ChannelConfig that startServer builds.
     */
    private String id = UUID.randomUUID().toString().replaceAll("-", "");

    /**
     * 单例模式
     *
     * @param config
     * @return ChannelManager
     */
    public static ChannelManager getInstance(ChannelConfig config) {
        // Double-checked creation: only the first call's config is used. Later calls return the
        // existing manager and ignore their argument.
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager(config);
                }
            }
        }
        return instance;
    }

    /**
     * Null or empty lists are ignored, and duplicates are kept. Added nodes only take effect on
     * the next ZooKeeper list, because nodes already held in nodes are not checked again here.
     */
    public void addFilterNodes(List<Node> filterNodes) {
        if (filterNodes != null && filterNodes.size() > 0) {
            this.filterNodes.addAll(filterNodes);
        }
    }

    /**
     * 连接池初始化
     *
     * @param config
     */
    private ChannelManager(ChannelConfig config) {
        // The caller's config object is kept and changed (client id), and its fields are copied.
        // connectZookeeper comes last, after every field that NodeWatcher reads has been set.
        this.sysConfig = config;
        //设置通道ID
        this.sysConfig.setClientId(id);

        //初始化所用配置
        this.zookeeperUrl = config.getZookeeperUrl();
        this.zookeeperParentNode = config.getZookeeperNode();
        this.gatherUser = config.getUser();
        this.gatherPassword = config.getPassword();
        this.clientType = config.getClientType();
        this.oneChannel = config.isOneChannel();
        this.prefix = config.getZookeeperNodePrefix();
        //初始化观察者
        handlerObserver = new HandlerObserver();

        messageNotify = new MessageNotify();
        //初始化单通道消息队列
        queue = new ConcurrentLinkedQueue<>();
        //判断是否需要直接取zookeeper 服务列表

        setAutoStart();

        businessManager.setPoolSize(config.getPoolSize());
        // From here the watcher runs on BusinessManager's executor, and node lists may arrive
        // before the constructor returns.
        connectZookeeper();

    }

    /**
     * Returns false when any filter node has the same host and port as the parsed node, and true
     * when the node may stay. Example: filter {host h, port 9000} drops any node JSON with host h
     * and port 9000, whatever its id.
     */
    private boolean processFilterNode(String json) {
        //  滤名对象
        Node node = JsonTool.fromJson(json, Node.class);
        // 所有节点
        for (Node filterNode : filterNodes) {
            if (filterNode.getHost().equals(node.getHost()) && filterNode.getPort() == node.getPort()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Iterating a CopyOnWriteArraySet walks a snapshot, so removing entries inside the loop is
     * allowed and does not disturb the iteration.
     */
    private void processFilterNode() {
        for (String nodeJson : nodes) {
            if (processFilterNode(nodeJson)) {
                continue;
            }
            nodes.remove(nodeJson);
        }
    }

    /**
     * The six listed client types start connecting as soon as a node list arrives; any other type
     * waits for connectToServer. A null clientType makes the string switch throw
     * NullPointerException.
     */
    private void setAutoStart() {
        switch (clientType) {
            case "C_API":
                autoStart = true;
                break;
            case "C_GATHER":
                autoStart = true;
                break;
            case "C_SERVER":
                autoStart = true;
                break;
            case "C_CENTRAL":
                autoStart = true;
                break;
            case "C_GAME":
                autoStart = true;
                break;
            case "C_SCHEDULE":
                autoStart = true;
                break;
            default:
                autoStart = false;
                break;
        }
    }

    /**
     * NodeWatcher is attached before the watcher is submitted, so the first list the watcher
     * publishes reaches it. The watcher instance is stored in BusinessManager, which later stops
     * it in destroy.
     */
    private void connectZookeeper() {
        //watch是观察者模式，监听zookeeper的服务列表
        businessManager.setWatcher(new ZookeeperWatcher(zookeeperUrl, zookeeperParentNode, prefix));
        businessManager.getWatcher().addObserver(new NodeWatcher());
        businessManager.getExecutor().submit(businessManager.getWatcher());
    }

    /**
     * 连接服务器
     */
    public void connectToServer() {
        // Setting autoStart also makes every later node list start channels. When no node is known
        // yet, nothing opens until NodeWatcher delivers a list (single mode: unless changeServer
        // queued a node).
        autoStart = true;
        startServer(null);
    }

    /**
     * 关闭当前节点下的所有通道
     */
    public void shutdownAll() {
        // this.channel is only set in single-channel mode, so in multi-channel mode this method
        // does nothing. It shuts down the main channel of the MultipleChain stored under the
        // current channel's node key, and leaves autoStart unchanged.
        if (this.channel != null) {
            String node = this.channel.getConfig().getNode();
            log.info("清除所有资源.开始,节点:{0}.", node);

            // changeServer calls this after queuing the target node, so the next randomNode call
            // picks that node first.
            MultipleChain multipleChain = multipleChains.get(GatherTool.convertKey(node));
            if (multipleChain != null) {
                Channel channel = multipleChain.getMainChannel();
                channel.shutdownGracefully();
            }

            log.info("清除所有资源.完毕,已关闭线程池,节点:{0}.", node);
        }


    }

    /**
     * 关闭连接并注销: closes the channels, then stops the zookeeper watcher and the thread pools
     */
    public void destroy() {
        // shutdown clears autoStart first, so node lists that arrive while BusinessManager is torn
        // down start no channels.
        shutdown();
        businessManager.destroy();
    }

    /**
     * 关闭
     */
    public void shutdown() {
        // Clearing autoStart stops the closes below and later node lists from (re)starting
        // channels. Resetting node lets randomNode consider every node again.
        this.autoStart = false;
        // In multi-channel mode every main channel is shut down gracefully but stays in channels.
        // multipleChains and serverInfo are left as they are.
        if (this.oneChannel && this.channel != null) {
            this.channel.shutdownGracefully();
        } else if (!this.oneChannel) {
            Iterator<String> iterator = channels.keySet().iterator();
            while (iterator.hasNext()) {
                this.channels.get(iterator.next()).shutdownGracefully();
            }
        }
        this.node = "";
    }

    /**
     * 返回消息
     *
     * @param messageAdapter 服务返回的消息，通知对象
     */
    public void addMessageAdapter(MessageAdapter messageAdapter) {
        // Both directions are linked: messageNotify pushes results to the adapter, and whatever
        // the adapter notifies comes back into MessageNotify.update and on to sendRequest. Several
        // adapters may be added; each receives every result.
        messageNotify.addObserver(messageAdapter);
        messageAdapter.addObserver(messageNotify);
    }

    /**
     * 特殊处理
     */
    private void complexSpecialProcess(String clientType, Object object) {
        // Only a ComplexEnvelope is touched. For C_SCHEDULE, C_CENTRAL and C_GAME it is marked not
        // mutual when more than one main channel is registered. In single-channel mode channels
        // stays empty, so nothing changes. A null client type makes the switch throw.
        if (!(object instanceof ComplexEnvelope)) {
            return;
        }
        ComplexEnvelope complexEnvelope = (ComplexEnvelope) object;
        switch (clientType) {
            case "C_SCHEDULE":
                if (channels != null && channels.size() > 1) {
                    complexEnvelope.setMutual(false);
                }
                break;
            case "C_CENTRAL":
                if (channels != null && channels.size() > 1) {
                    complexEnvelope.setMutual(false);
                }
                break;
            case "C_GAME":
                if (channels != null && channels.size() > 1) {
                    complexEnvelope.setMutual(false);
                }
                break;
        }


    }

    /**
     * 发送请求，通道已启动，发送请求的消息
     */
    private void sendRequest(Object request) {
        // Single-channel mode sends every request type through the one channel. Multi-channel mode
        // needs a target node: from ComplexEnvelope.getNode, or for a mutual ApiBase from the last
        // route (routes [A, B] gives B). A non-mutual ApiBase or empty routes reach callers as
        // E024 with a description.
        if (this.oneChannel) {
            // In single-channel mode a request is queued until the next login while there is no
            // channel yet, or while the channel is not running (e.g. state 4, reconnecting) or not
            // logged in yet.
            if (this.channel == null) {
                queue.add(request);
                return;
            }
            sendRequestRandomChannel(this.channel, request);
        } else {
            if (request instanceof ComplexEnvelope) {
                lookupChannelAndSend(((ComplexEnvelope) request).getNode(), request);
            } else if (request instanceof ApiBase) {
                ApiBase api = (ApiBase) request;
                if (api.isMutual()) {
                    int size = api.getRoutes().size();
                    if (size > 0) {
                        Chain chain = api.getRoutes().get(size - 1);
                        lookupChannelAndSend(chain.getNode(), request);
                    } else {
                        log.info("请求信息路由设置有误.");
                        processError("请求信息路由设置有误.");
                    }
                } else {
                    log.info("请求转发ApiBase.isMutual设置有误.");
                    processError("请求转发ApiBase.isMutual设置有误.");
                }

            } else {
                // When the request came from an adapter, this exception ends in
                // MessageNotify.update, which logs it; the adapter gets no reply message.
                throw new ParameterException("参数对象类型必须为ComplexModel的子类.且需设置节点ID.");
            }
        }
    }

    /**
     * 通过指定通道发送数据请求，通道不可用时放入消息队列
     */
    private void sendRequest(Channel channel, Object request) {
        // A null channel reaches here only from callers with no channel at all; the request waits
        // in queue like one for a channel that is not running.
        if (channel == null) {
            log.info("链路不可用......channel = null");
            queue.add(request);
            return;
        }
        // Only state 2 sends. Any other state, or in single-channel mode a channel not writable
        // yet (connected, not logged in), queues the request until an operation 1 message calls
        // processQueue().
        switch (channel.getState()) {
            case ServiceState.RUNING:
                if (this.oneChannel && !channel.isWritable()) {
                    queue.add(request);
                    break;
                }
                // The change happens right before the write, using the chosen channel's client
                // type. Requests flushed by processQueue in single-channel mode go straight to
                // channel.sendRequest and skip this step.
                complexSpecialProcess(channel.getConfig().getClientType(), request);
                channel.sendRequest(request);
                break;
            default:
                log.info("链路不可用......channel = default");
                queue.add(request);
                break;
        }
    }

    /**
     * Sends through a free channel of the target node when the shared deque for the message type
     * offers one, and falls back to defaultChannel otherwise. A Message holding a GN099 switch
     * request is consumed by changeServer and never sent. The target node starts as
     * defaultChannel's node and may be replaced by choiceCorrespondNode.
     */
    private void sendRequestRandomChannel(Channel defaultChannel, Object request) {
        Channel channel = null;
        LinkedBlockingDeque<Channel> channels = null;
        // Requests that are not a Message, or carry no message type, use the all-channels deque
        // filled from every channel.
        MessageEnum messageEnum = MessageEnum.ALL;
        String node = defaultChannel.getConfig().getNode();
        if (request instanceof Message) {
            Message message = (Message) request;
            if (message.getMessageType() != null) {
                if (changeServer(message)) {
                    return;
                }
                messageEnum = message.getMessageType();
            }
        }
        // The picked channel must belong to this node, so a node switch here also changes which
        // channels loopRandomChannel accepts; the fallback is still defaultChannel.
        node = choiceCorrespondNode(node, request);

        channels = choiceQueue(messageEnum, node);

        if (channels != null && channels.size() > 0) {
            channel = loopRandomChannel(channels, node); //选中一个空闲通道
        } else if (channels == null) {
            log.debug("统计通道队列为空");
        } else {
            log.debug("统计通道队列大小为:0");
        }

        if (channel == null) {
            // busyNum++ logs the count before this failure is added. The request then goes on the
            // default channel (queued there if it is not running, or in single-channel mode not
            // logged in yet).
            log.warn("所有通道忙，繁忙次数:{0}", busyNum++);
            channel = defaultChannel;
        }
        sendRequest(channel, request);
    }

    /**
     * Runs after a main channel's MultipleChain has been closed. shutdownNow tries to stop the
     * node's running channel tasks by interruption, and the executor is dropped so a later start
     * gets a fresh one from BusinessManager.
     */
    private void mainServerStart(Chain chain) {
        //主通道不可用或主报文自行关闭，需要关闭线程池
        Node node = GatherTool.covertToNode(chain.getNode());
        ExecutorService executorService = businessManager.getMapExecutor(node);
        if (executorService != null) {
            executorService.shutdownNow();
            businessManager.removeMapExecutor(node);
            log.info("关闭连接池:{0}:{1}", node.getHost(), String.valueOf(node.getPort()));
        }

        //重连
        log.info("尝试重连至其它可用或指定节点");
        // Multi-channel mode skips only a node JSON string equal to chain's node. Single-channel
        // mode ignores the argument; randomNode excludes this.node instead, unless a node was
        // queued.
        startServer(chain.getNode());
    }

    /**
     * 处理切换服务节点的消息
     *
     * @param message
     * @return 是否已切换节点
     */
    private boolean changeServer(Message message) {
        // Only ManagerEnvelope entries with function type GN099 and a non-blank C_NODES param
        // count; the param is cast to String. Each match queues that node for randomNode and calls
        // shutdownAll. Returning true tells the caller the message is handled and must not be
        // sent.
        boolean isChangeServer = false;
        for (Envelope envelope : message.getEnvelopes().getEnvelope()) {
            if (envelope instanceof ManagerEnvelope) {
                if ("GN099".equals(((ManagerEnvelope) envelope).getFunctionType())) {
                    String newNode = (String) ((ManagerEnvelope) envelope).getParams().get("C_NODES");
                    if (StringTool.isNotBlank(newNode)) {
                        queueManager.getNodesQueue().add(newNode);
                        shutdownAll();
                        isChangeServer = true;

                    }
                }
            }
        }
        return isChangeServer;
    }

    /**
     * 选中对应队列
     */
    private LinkedBlockingDeque<Channel> choiceQueue(MessageEnum messageEnum, String node) {
        // CALLBACK uses the command deque filled from COMMAND channels, and RESULT uses the data
        // deque filled from DATA channels. MONITOR uses the all-channels deque filled from COMMAND
        // channels, and any other type uses the same deque filled from every channel. Because
        // MONITOR and the default share one deque, whichever refills it first decides what the
        // other finds.
        switch (messageEnum) {
            case CALLBACK:
                return processQueue(this.queueManager.getCommandQueue(), ChainTypeEnum.COMMAND, node);
            case RESULT:
                return processQueue(this.queueManager.getDataQueue(), ChainTypeEnum.DATA, node);
            case MONITOR:
                return processQueue(this.queueManager.getAllChannelsQueue(), ChainTypeEnum.COMMAND, node);
            default:
                return processQueue(this.queueManager.getAllChannelsQueue(), null, node);
        }
    }

    /**
     * Returns the shared deque as it is when it already holds channels, whichever node filled it;
     * loopRandomChannel passes over other nodes' channels. Otherwise fills it from
     * the node's MultipleChain. Returns null when no MultipleChain is stored under the node's key,
     * or when no channel collection exists for the type.
     */
    private LinkedBlockingDeque<Channel> processQueue(LinkedBlockingDeque<Channel> chain, ChainTypeEnum chainTypeEnum, String node) {

        //选中的队列不为空则直接使用
        if (chain.size() > 0) {
            // A non-empty deque may hold channels of other nodes, which loopRandomChannel skips
            // and drops while it polls.
            return chain;
        }
        //从当前节点获取对应链路
        MultipleChain multipleChain = multipleChains.get(GatherTool.convertKey(node));
        if (multipleChain == null) {
            log.error("多链路为空,请检查node信息:{0}", node);
            return null;
        }

        Collection<Channel> channels = null;
        if (chainTypeEnum == null) {
            channels = multipleChain.getChannels();
        } else if (ChainTypeEnum.COMMAND.equals(chainTypeEnum)) {
            channels = multipleChain.getChannels(chainTypeEnum, true);
        } else if (ChainTypeEnum.DATA.equals(chainTypeEnum)) {
            channels = multipleChain.getChannels(chainTypeEnum, false);
        }

        if (channels == null) {
            return null;
        }
        // Checked again under lock, so two threads that both saw an empty deque do not both add
        // the node's channels, which would put each channel in it twice.
        lock.lock();
        try {
            if (chain.size() > 0) {
                return chain;
            }
            chain.addAll(channels);
        } finally {
            lock.unlock();
        }

        return chain;
    }

    /**
     * 循环选中通道
     */
    private Channel loopRandomChannel(LinkedBlockingDeque<Channel> chain, String node) {
        // Each recursive call takes the reentrant lock again, and the depth is at most the deque
        // size. Example: deque [busy A1, free B1, free A2] for node A polls A1 and B1 and returns
        // A2, leaving it empty. The returned channel is not put back, so every channel is offered
        // once per refill.
        lock.lock();
        try {

            if (chain.size() == 0) {
                return null;
            }

            // Each poll takes the channel out of the shared deque, busy ones and other nodes' ones
            // included. The recursion keeps going until a free channel of the request's node is
            // found or the deque is empty. An empty deque is refilled from the node's
            // MultipleChain on the next choiceQueue call.
            Channel ch = chain.poll();

            // Nodes are compared by convertKey, so two JSON texts that give the same key count as
            // the same node.
            if (!ch.isBusy() && GatherTool.convertKey(ch.getConfig().getNode()).equals(GatherTool.convertKey(node))) {
                return ch;
            }
            log.debug("通道正在繁忙或属于其它节点.状态：{0}", ch.isBusy());
            return loopRandomChannel(chain, node);

        } finally {
            lock.unlock();
        }
    }

    /**
     * 根据当前所链接的服务进行计数
     *
     * @param envelope
     */
    public void count(CountEnvelope envelope) {
        // Only writes are counted; an envelope whose isWritable is false is ignored. An exception,
        // such as no MultipleChain stored for the node, is caught and logged here instead of
        // reaching the channel that reported the count.
        try {
            MultipleChain multipleChain = multipleChains.get(GatherTool.convertKey(envelope.getNode()));
            Count count = multipleChain.getCount(envelope.getChain().getChainTypeEnum(), envelope.getChainNo());
            if (count == null) {
                log.error("node:{0} 无通道", envelope.getNode());
                return;
            }
            if (envelope.isWritable()) {
                count.add(envelope.getEnvelopeEnum());
                // reqNum sums counted writes across every channel and node, and is only used in
                // the log line below.
                reqNum++;
                log.debug("通道类型:{5},通道信息:{0}/{1} {2}/{3} [{4}]", envelope.getChainNo(), envelope.getChainSize(),
                        count.getNum(), reqNum, count.getResultNum(),ChainTypeEnum.getChainTypeEnum(count.getChainTypeEnum().getCode()));
            }
        } catch (Exception e) {
            log.error(e, "统计各通道的使用频率");
        }

    }

    /**
     * 通知网络状态
     */
    private void processError(NoticeEnum noticeEnum) {
        // Builds an E024 message that carries only the notice, for this.node, and pushes it to the
        // adapters. randomNode is the only method that sets this.node, so it stays empty in
        // multi-channel mode.
        NoticeEnvelope noticeEnvelope = new NoticeEnvelope(noticeEnum);
        Message message = new Message();
        message.getChain().setNode(this.node);
        message.setStatus("E024");
        message.getEnvelopes().getEnvelope().add(noticeEnvelope);
        messageNotify.notifyObservers(message);
    }

    /**
     * 通知请求错误: E024 to the caller for a request that cannot be routed
     */
    private void processError(String statusDesc) {
        // Unlike the notice variant, this one sets the client type and a description and carries
        // no envelope.
        Message message = new Message();
        message.getChain().setNode(this.node);
        message.getChain().setClientType(this.clientType);
        message.setStatus("E024");
        message.setStatusDesc(statusDesc);
        messageNotify.notifyObservers(message);
    }

    /**
     * 根据节点查找通道并发送
     *
     * @param node
     * @param request
     * @throws NetException
     */
    private void lookupChannelAndSend(String node, Object request) throws NetException {
        // A blank node throws ParameterException. The node may first be mapped between its outer
        // and inner address, and the request goes ahead only when that node's main channel is
        // RUNING; the main channel is then only the fallback for sendRequestRandomChannel.
        // Otherwise callers get E030 for the requested node, and the request is not queued.
        if (node == null || node.trim().equals("")) {
            log.error("参数对象类型必须为ComplexModel的子类.且需设置节点ID.{0}", request);
            throw new ParameterException("参数对象类型必须为ComplexModel的子类.且需设置节点ID.");
        }
        Channel ch = autoOuter2InnerChange(node);
        if (ch != null && ServiceState.RUNING == ch.getState()) {
            //查找连接池对应节点通道，获取通道
            sendRequestRandomChannel(ch, request);
        } else {
            log.info("此节点通道已关闭 或 不存在此节点通道.{0}", node);
            Message message = new Message();
            message.getChain().setClientType(this.sysConfig.getClientType());
            message.getChain().setNode(node);
            message.setStatus("E030");
            message.setStatusDesc("此节点通道已关闭");
            messageNotify.notifyObservers(message);
        }
    }
    /**
     * 自动外网到内网切换
     * @param node
     * @return
     */
    private Channel autoOuter2InnerChange(String node) {
        // The node's id of "-1" means no channel is open, and null is returned. For C_SCHEDULE
        // only, when the node's nginx flag differs from sysConfig.isPublic, the key is looked up
        // in the outer-to-inner map for an nginx node, or the inner-to-outer map otherwise.
        // Example: not public, nginx node N maps to inner node I, and I's main channel is
        // returned.
        String key = node;
        Node enode = JsonTool.fromJson(node,Node.class);
        if("-1".equalsIgnoreCase(enode.getId())){
            log.warn("所有通道都已关闭.");
            return null;
        }
        if(enode.isNginx() !=this.sysConfig.isPublic() && this.sysConfig.getClientType().equalsIgnoreCase("C_SCHEDULE")){
            if(enode.isNginx()){
                key = businessManager.getO2iEnvelope().getOuterToInner().get(GatherTool.convertKey(enode));
            }else{
                key = businessManager.getO2iEnvelope().getInnerToOuter().get(GatherTool.convertKey(enode));
            }
        }
        // When no mapping exists or it is empty, the requested node itself is used, so
        // non-scheduler clients always look up the node they were given.
        if(key == null || key.equalsIgnoreCase("")){
            key = node;
        }
        Channel channel = this.getChannelByNode(key);
        return channel;
    }

    /**
     * Handles the server's chain-setup reply. The node's main channel (single mode this.channel,
     * multi mode looked up by the chain's node) is retagged MAIN, and extra channels open only if
     * it was MIX before. Since the type changes before that check, a repeated setup message for
     * the same channel opens nothing more.
     */
    private void initDataChannels(Message message) {
        Channel ch = null;

        Chain chain = message.getChain();
        ChannelConfig config = null;
        ChainTypeEnum chainTypeEnum = null;

        if (this.sysConfig.isOneChannel()) {
            ch = this.channel;
            config = ch.getConfig();
            chainTypeEnum = ch.getChainTypeEnum();
            ch.setChainTypeEnum(ChainTypeEnum.MAIN);
        } else {
            ch = this.getChannelByNode(chain.getNode());
            config = ch.getConfig();
            chainTypeEnum = ch.getChainTypeEnum();
            ch.setChainTypeEnum(ChainTypeEnum.MAIN);
        }

        if (ChainTypeEnum.MIX == chainTypeEnum) {
            ChainConfigEnvelope chainEnvelope = null;
            for (Envelope envelope : message.getEnvelopes().getEnvelope()) {
                if (envelope instanceof ChainConfigEnvelope) {
                    chainEnvelope = (ChainConfigEnvelope) envelope;
                    break;
                }
            }
            if (chainEnvelope == null) {
                log.error("多链路报文为空,请检查配置.");
                return;
            }

            MultipleChain multipleChain = multipleChains.get(GatherTool.convertKey(ch.getConfig().getNode()));
            if (multipleChain == null) {
                log.error("多链路管理对象不存在,请检查代码,节点:{0}", ch.getConfig().getNode());
                return;
            }
            Node sub = GatherTool.covertToNode(config.getNode());
            // Example: initChainNum 4 and initCommandNum 2 record 6 for the node id, then open
            // DATA channels 0-3 and COMMAND channels 0-1.
            this.businessManager.getChannelSize().put(sub.getId(), chainEnvelope.getInitChainNum() + chainEnvelope.getInitCommandNum());
            initChannel(ChainTypeEnum.DATA, config, chainEnvelope.getInitChainNum(), chainEnvelope.getParentSessionId(), multipleChain);
            initChannel(ChainTypeEnum.COMMAND, config, chainEnvelope.getInitCommandNum(), chainEnvelope.getParentSessionId(), multipleChain);
        }

    }

    /**
     * For each n from 0 to initNum-1, the bottom envelope (number n, total initNum, parent session
     * id) is handed to the new channel before it runs. Channel and a fresh Count are registered in
     * the MultipleChain under the type, and the channel is then submitted to the node's executor.
     * initNum 0 or less creates nothing.
     */
    private void initChannel(ChainTypeEnum chainTypeEnum, ChannelConfig config, int initNum, String sessionId, MultipleChain multipleChain) {
        for (int n = 0; n < initNum; n++) {
            BottomChainEnvelope bottomChainEnvelope = new BottomChainEnvelope(String.valueOf(n), config.getNode(), initNum, sessionId);
            bottomChainEnvelope.setChainTypeEnum(chainTypeEnum);
            //重新初始化对像
            Channel channel = new Channel(config, handlerObserver);
            channel.setChainTypeEnum(chainTypeEnum);
            this.sendBottomMessage(channel, bottomChainEnvelope);
            multipleChain.addChannel(chainTypeEnum, bottomChainEnvelope.getChainNo(), channel);
            Count count = new Count(config.getNode(), String.valueOf(n), chainTypeEnum);
            multipleChain.addCount(chainTypeEnum, count);
            businessManager.getMapExecutor(GatherTool.covertToNode(config.getNode())).submit(channel);
        }
    }

    /**
     * Single mode returns unless channel is null or STOPED, and otherwise replaces this.channel
     * and its MultipleChain. Multi mode registers and runs the new Channel only if the node has no
     * main channel yet; otherwise the object is dropped. Exceptions are logged here, so they do
     * not reach startServer's catch block.
     */
    private void start(ChannelConfig config) {
        try {
            log.info("当前连接的通道:{0}", config.getNode());
            if (this.oneChannel) {
                if (this.channel != null && ServiceState.STOPED != this.channel.getState()) {
                    return;
                }

                this.channel = new Channel(config, handlerObserver);
                storeMultipleChain(this.channel);
                // Each node's channels run on the executor BusinessManager keeps for that node,
                // which mainServerStart stops when the node is closed.
                businessManager.handlerGetMapExecutor(GatherTool.covertToNode(config.getNode())).submit(this.channel);
            } else {
                //多通道,每个节点只新建一个主通道
                Channel channel = new Channel(config, handlerObserver);
                if (this.addChannelByNode(config.getNode(), channel)) {
                    storeMultipleChain(channel);
                    businessManager.handlerGetMapExecutor(GatherTool.covertToNode(config.getNode())).submit(channel);
                }
            }
        } catch (Exception e) {
            log.error(e);
        }

    }

    /**
     * The MultipleChain wraps the main channel and is prepared for the DATA and COMMAND channels
     * that initDataChannels adds after a setup reply.
     */
    private void storeMultipleChain(Channel channel) {
        //初始化多链路
        MultipleChain multipleChain = new MultipleChain(channel, ChainTypeEnum.DATA, ChainTypeEnum.COMMAND);
        // Stored under the key the lookups use, GatherTool.convertKey of the node. An existing
        // entry under the key is replaced.
        multipleChains.put(GatherTool.convertKey(multipleChain.getNode()), multipleChain);
    }

    /**
     * Multi mode starts a main channel for every listed node that lacks one. Single mode marks
     * oneStatus, lets randomNode choose a node and starts it; if anything throws, channel is
     * cleared and one more random node is tried.
     */
    private void startServer(String removeNode) {
        // Nothing starts or reconnects once closeConnect/shutdown has cleared autoStart.
        if (!autoStart) {
            return;
        }
        if (!oneChannel) {

            // Each node is checked and started under the lock so that two watchers or resets do
            // not both create a main channel for it. Only removeNode is skipped.
            for (String nodeJson : nodes) {
                lock.lock();
                try {
                    if (removeNode != null && nodeJson.equals(removeNode)) {
                        continue;
                    }
                    if (isExistChannelByNode(nodeJson)) {
                        continue;
                    }
                    ChannelConfig config = new ChannelConfig(nodeJson, gatherUser, gatherPassword, clientType, sysConfig.getGroup(), sysConfig.getClientId());
                    start(config);
                } finally {
                    lock.unlock();
                }
            }
            return;
        }

        // A node is picked only while there is no channel or it is closed (state 4), not while it
        // is connecting or connected.
        if (this.channel == null || this.channel.getState() == ServiceState.STOPED) {
            try {
                lock.lock();
                // oneStatus marks a single-channel start in progress. It is cleared on a 0001
                // reply, on close, on reset and when randomNode finds no node.
                setOneStatus(true);

                //单通道，随机选取节点新建通道
                ChannelConfig config = null;
                try {

                    if (randomNode(nodes)) {
                        config = new ChannelConfig(this.node, gatherUser, gatherPassword, clientType, sysConfig.getGroup(), sysConfig.getClientId());
                        start(config);
                    } else {
                        log.debug("randomNode:false");
                    }
                } catch (Exception e) {
                    log.error(e, "连接服务器");
                    log.debug("系统正在重连到其它节点");
                    // Clearing channel lets start create a new one for the next node even if the
                    // failed channel never reached STOPED.
                    this.channel = null;
                    if (randomNode(nodes)) {
                        config = new ChannelConfig(this.node, gatherUser, gatherPassword, clientType, sysConfig.getGroup(), sysConfig.getClientId());
                        start(config);
                    }
                }
            } finally {
                lock.unlock();
            }

        }
    }


    /**
     * 随机节点
     *
     * @param nodes
     * @return 是否选中节点
     */
    private boolean randomNode(CopyOnWriteArraySet<String> nodes) {

        //优先指定节点
        String nodeQueue = queueManager.getNodesQueue().poll();
        // A node queued by changeServer wins over the random choice, even before ZooKeeper has
        // answered and even if the node is not in nodes. ip and port keep their old values in this
        // case.
        if (StringTool.isNotBlank(nodeQueue)) {
            this.node = nodeQueue;
            log.debug("获取指定切换的节点 》 {0}",this.node);
            return true;
        }
        try {
            // Set by NodeWatcher on the first list it receives and never cleared here.
            if (!this.zookeeperStatus) {
                log.info("等待连接到Zookeeper...,{0}", zookeeperUrl);
                return false;
            }
            List<String> tmpNodes = new ArrayList<>();
            tmpNodes.addAll(nodes);
            // The current node is excluded so a reconnect moves elsewhere. Example: nodes {A, B}
            // with node A leaves [B], and B is chosen. With only A listed nothing is chosen and
            // node resets to "", so the next call may pick A again.
            tmpNodes.remove(this.node);
            if (tmpNodes.size() == 0) {
                setOneStatus(false);
                this.node = "";
                log.info("没有任务服务节点可连接.");
                return false;
            }
            int size = tmpNodes.size();
            // nextInt(size) gives an index from 0 to size-1, so each remaining node is equally
            // likely.
            int index = random.nextInt(size);
            this.node = tmpNodes.get(index);

            Node data = JsonTool.fromJson(this.node, Node.class);

            this.ip = data.getHost();
            this.port = data.getPort();
            log.debug("当前通道数:{0},选择通道:{1},通道信息:{2}", size, index, ip + ":" + port);


            return true;
        } catch (Exception e) {
            log.error(e);
        }

        return false;
    }


    /**
     * Receives each list the ZookeeperWatcher publishes as a CopyOnWriteArraySet of node JSON; any
     * other argument is only logged. Each list replaces nodes fully: cleared, reduced to one entry
     * per host and port, stripped of filter nodes, and then started when autoStart is set. An
     * empty list clears nodes and starts nothing, but open channels stay open.
     */
    private class NodeWatcher implements Observer {

        @SuppressWarnings("unchecked")
        @Override
        public void update(Observable o, Object arg) {

            if (arg instanceof CopyOnWriteArraySet) {

                // Any list, even an empty one, marks ZooKeeper as reached, which randomNode waits
                // for before choosing.
                zookeeperStatus = true;

                CopyOnWriteArraySet<String> values = ((CopyOnWriteArraySet<String>) arg);
                //清空节点后按最新的服务列表重新加载
                nodes.clear();
                if (values.size() == 0) {
                    return;
                }

                nodes.addAll(filterNodes(values));

                if (oneChannel) {
                    log.debug("ChannelManager.节点信息:{0},当前节点:{1},所有节点{2}", values, node, JsonTool.toJson(nodes));
                } else {
                    log.debug("ChannelManager.节点信息:{0},所有节点{2}", values, JsonTool.toJson(nodes));
                }
                //对象初始化，滤名
                processFilterNode();

                if (autoStart) {
                    startServer(null);
                }

            } else {
                log.info("数组机通知信息:{0}", arg);
            }
        }
    }

    /**
     * 消息通知，发送的消息，写入后，进行通知
     */
    private class MessageNotify extends Observable implements Observer {

        @Override
        public void notifyObservers(Object arg) {
            this.setChanged();
            super.notifyObservers(arg);
        }

        @Override
        public void update(Observable o, Object arg) {
            try {
                // Runs sendRequest on the thread of the adapter that notified. Exceptions,
                // including ParameterException for a request without a node, are logged and not
                // passed back.
                ChannelManager.this.sendRequest(arg);
            } catch (Exception e) {
                log.error(e);
            }
        }

    }

    private String parseNode2Key(String node) {
        //node json 转对象，对象排序
        return GatherTool.convertKey(node);
    }

    /**
     * Returns null when the node has no registered main channel, which in single-channel mode is
     * every node.
     */
    private Channel getChannelByNode(String node) {
        String key = parseNode2Key(node);
        return this.channels.get(key);
    }

    /**
     * Check and put happen under lock, so only the first caller for a key stores its channel and
     * gets true. Later callers get false and must not run their channel.
     */
    private boolean addChannelByNode(String node, Channel channel) {
        String key = parseNode2Key(node);
        lock.lock();
        try {
            if (this.channels.containsKey(key)) {
                log.warn("此节点主通道已存在,不在再创建");
                return false;
            }
            log.debug("添加节点信息=================:{0}", key);
            this.channels.put(key, channel);
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Returns the removed main channel, or null when none was stored or an exception was logged.
     */
    private Channel removeChannelByNode(String node) {
        try {
            synchronized (node) {
                String key = parseNode2Key(node);
                log.debug("删除节点信息=================:{0}", key);
                return this.channels.remove(key);
            }
        } catch (Exception e) {
            log.error(e, "删除节点信息失败");
        }
        return null;
    }

    private boolean isExistChannelByNode(String node) {
        String key = parseNode2Key(node);
        return this.channels.containsKey(key);
    }

    /**
     * Does nothing in multi-channel mode, and logs only when the value actually changes.
     */
    private void setOneStatus(boolean status) {
        lock.lock();
        try {
            if (oneChannel) {
                if (this.oneStatus != status) {
                    this.oneStatus = status;
                    log.debug("单通道初始化{0}.", status ? "已锁定" : "已解锁");
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 过滤节点，相同host:port只保留一个
     *
     * @param values
     * @return
     */
    private List<String> filterNodes(Set<String> values) {
        // Keeps the first node met for each host and port in the set's iteration order. It stores
        // JsonTool's serialization of the parsed Node, not ZooKeeper's original text. Example: {A
        // h:1, B h:1, C h:2} keeps one node for h:1 and C; output order follows HashMap key order.
        List<String> list = new ArrayList<>();
        if (values == null || values.size() == 0) {
            return list;
        }
        Map<String, Node> map = new HashMap<>();

        Node node;
        for (String value : values) {
            node = GatherTool.covertToNode(value);
            String key = node.getHost() + ":" + node.getPort();
            if (!map.containsKey(key)) {
                map.put(key, node);
            }
        }
        Iterator<String> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            list.add(JsonTool.toJson(map.get(keys.next())));
        }
        return list;
    }

    /**
     * Channels call this with either a CountEnvelope or a Message. Messages are dispatched on
     * status and, for 0000, on operation; other argument types and unknown statuses are ignored.
     */
    protected class HandlerObserver implements Observer {

        @Override
        public void update(Observable o, Object arg) {

            if (arg instanceof CountEnvelope) {
                count((CountEnvelope) arg);
            } else if (arg instanceof Message) {
                Message msg = (Message) arg;
                switch (msg.getStatus()) {
                    case "0000":
                        switch (msg.getOperation()) {
                            case Contants.OP_NOTIFY_SERVER_INFO:
                                // Server info is stored before the message goes on to adapters, so
                                // an adapter reacting to it sees the new serverInfo.
                                processNotifyServerInfo(msg);
                                messageNotify.notifyObservers(msg);
                                break;
                            case Contants.OP_LOGIN:
                                // The waiting requests are flushed before observers hear of the
                                // new state: in multi-channel mode through notifyNodeInfo (as 900),
                                // in single-channel mode here.
                                processQueue();
                                notifyNodeInfo(msg);
                                processNginxNodes(msg);
                                handlerDefault(msg);
                                // In multi-channel mode the adapters already got the login through
                                // notifyNodeInfo, rewritten to the node-info operation with a
                                // NodeEnvelope, so it is not sent twice.
                                if (oneChannel) {
                                    messageNotify.notifyObservers(msg);
                                }
                                break;
                            case Contants.OP_CHAIN: // 多通道进行通道初始化
                                // Setup replies open extra channels only and are not forwarded to
                                // adapters.
                                initDataChannels(msg);
                                break;
                            case Contants.OP_NGINX_NODE://处理Nginx返回
                                processNginxNodes(msg);
                                break;
                            default:
                                handlerDefault(msg);
                                messageNotify.notifyObservers(msg);
                        }
                        break;
                    case "0001":
                        // A 0001 reply marks the reporting channel RUNING and is not forwarded.
                        setOneStatus(false);
                        updateChannelStatus(msg);
                        break;
                    //网络状态通知
                    case "E024":
                        messageNotify.notifyObservers(msg);
                        break;
                    //处理关闭Channel问题
                    case "E032":
                        // E032 closes and reconnects silently, while E030 also tells adapters
                        // which node went away.
                        closeChannel(msg.getChain());
                        break;
                    case "E030":
                        closeChannel(msg.getChain());
                        notifyNodeInfo(msg);
                        break;
                    //通知重连复位进行重连
                    case "E031":
                        resetChannel(msg);
                        break;
                    default:
                        break;
                }
            }
        }



    }

    /**
     * For C_SCHEDULE messages only, each ApiResponse whose result type is the MONITOR code gets
     * BusinessManager's outer/inner node mapping under C_NODES. The message is changed in place
     * before it is forwarded.
     */
    private void handlerDefault(Message msg) {
        lock.lock();
        try {
            if ("C_SCHEDULE".equals(msg.getChain().getClientType())) {
                for (Envelope envelope : msg.getEnvelopes().getEnvelope()) {
                    if (envelope instanceof ApiResponse) {
                        ApiResponse apiResponse = (ApiResponse) envelope;
                        if (MessageEnum.MONITOR.getCode().equals(apiResponse.getResultType())) {
                            apiResponse.getParams().put("C_NODES", businessManager.getO2iEnvelope());
                        }
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 通道断开时移除所有队列资源
     */
    private void removeQueue() {
        // After NET_CLOSE goes out, the three shared deques are emptied so no channel of the
        // closed node is picked from them. The next choiceQueue call refills a deque from the
        // MultipleChains that remain.
        processError(NoticeEnum.NET_CLOSE);
        this.queueManager.getDataQueue().clear();
        this.queueManager.getCommandQueue().clear();
        this.queueManager.getAllChannelsQueue().clear();
    }

    /**
     * 更新各通道状态为已握手
     *
     * @param message
     */
    private void updateChannelStatus(Message message) {
        // With a BottomChainEnvelope first, the extra channel it names (node, type, number) is set
        // RUNING in that node's MultipleChain. With no envelopes, the main channel is set RUNING
        // (single: this.channel, multi: by node). A message whose first envelope is of another
        // type changes nothing.
        if (message.getEnvelopes().getEnvelope().size() > 0) {
            if (message.getEnvelopes().getEnvelope().get(0) instanceof BottomChainEnvelope) {
                BottomChainEnvelope bottomChainEnvelope = (BottomChainEnvelope) message.getEnvelopes().getEnvelope().get(0);
                MultipleChain multipleChain = multipleChains.get(GatherTool.convertKey(bottomChainEnvelope.getNode()));
                Channel channel = multipleChain.getChannel(bottomChainEnvelope.getChainTypeEnum(), bottomChainEnvelope.getChainNo());
                channel.setState(ServiceState.RUNING);

                if ("C_GATHER".equals(message.getChain().getClientType())) {
                    // NET_START is sent only when checkChannelStart reports true for the node.
                    if (businessManager.checkChannelStart(bottomChainEnvelope.getNode())) {
                        processError(NoticeEnum.NET_START);
                    }

                }


            }
        } else {
            if (this.oneChannel) {
                this.channel.setState(ServiceState.RUNING);
            } else {
                Channel channel = getChannelByNode(message.getChain().getNode());
                if (channel != null) {
                    channel.setState(ServiceState.RUNING);
                }
            }

        }

    }

    private void processQueue() {
        // In single-channel mode every queued request goes to this.channel. In multi-channel mode,
        // Message objects whose node has a channel in state 2 are sent, and requests
        // (ComplexEnvelope, ApiBase) are routed again, which reports E030 for a node without a
        // running channel. Only the entries queued at the start are taken.
        for (int n = queue.size(); n > 0; n--) {
            // In multi-channel mode a polled Message whose node has no RUNING channel is dropped,
            // not queued again.
            Object obj = queue.poll();
            if (this.oneChannel) {
                this.channel.sendRequest(obj);
            } else {
                if (obj instanceof Message) {
                    Channel channel = getChannelByNode(((Message) obj).getChain().getNode());
                    if (channel != null && channel.getState() == ServiceState.RUNING) {
                        channel.sendRequest(obj);
                    }
                } else {
                    sendRequest(obj);
                }
            }

        }
    }

    /**
     * Ignored unless the chain is MAIN or MIX, so the close report of an extra channel does
     * nothing here. It drops the node's server info and shuts the main channel down if RUNING.
     * Single mode keeps this.channel set; multi mode removes it from channels first.
     * closeExtendChannel then closes the MultipleChain and reconnects, all under lock.
     */
    private void closeChannel(Chain chain) {
        lock.lock();
        try {
            if (ChainTypeEnum.MAIN != chain.getChainTypeEnum() && ChainTypeEnum.MIX != chain.getChainTypeEnum()) {
                return;
            }

            String node = chain.getNode();
            Node sub = GatherTool.covertToNode(chain.getNode());
            this.serverInfo.remove(GatherTool.convertKey(sub));
            //单通道服务是否啟動
            if (this.oneChannel && ServiceState.RUNING == this.channel.getState()) {
                boolean success = this.channel.shutdown();
                if (success) {
                    log.debug("关闭单链路:{0},节点:{1}", this.channel.getChainTypeEnum().getTrans(), this.channel.getConfig().getNode());
                }
            } else {
                //关闭 node节点，从map删除
                Channel channel = removeChannelByNode(node);
                if (channel != null && ServiceState.RUNING == channel.getState()) {
                    boolean success = channel.shutdown();
                    if (success) {
                        log.debug("关闭多链路:{0},节点:{1}", channel.getChainTypeEnum().getTrans(), channel.getConfig().getNode());
                    }
                }
            }

            closeExtendChannel(chain);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Does nothing when no MultipleChain is stored for the node, so a second close for the same
     * node neither clears queues nor reconnects. For C_GATHER the shared deques are emptied and
     * NET_CLOSE sent first. Then the MultipleChain is closed and removed, and mainServerStart
     * stops the node's executor and reconnects.
     */
    private void closeExtendChannel(Chain chain) {
        String value = chain.getNode();

        String key = GatherTool.convertKey(value);
        MultipleChain multipleChain = multipleChains.get(key);
        if (multipleChain == null) {
            return;
        }
        setOneStatus(false);
        if ("C_GATHER".equals(chain.getClientType())) {
            //清理队列
            removeQueue();
        }
        multipleChain.close();
        multipleChains.remove(key);

        log.info("关闭通道结束:{0}，节点:{1}", chain.getChainTypeEnum().getTrans(), value);

        mainServerStart(chain);

    }

    /**
     * 通知节点信息（仅多通道）
     *
     * @param message
     */
    private void notifyNodeInfo(Message message) {
        // Returns at once in single-channel mode, and a null argument becomes a new 0000 message.
        // The message is changed in place and then pushed to the adapters with a NodeEnvelope
        // holding its chain's node.
        if (this.oneChannel) {
            return;
        }
        if (message == null) {
            message = new Message();
            message.setStatus("0000");
        }


        switch (message.getStatus()) {
            case "E030":
                break;
            case "0000":
                switch (message.getOperation()) {
                    //操作:默认为900
                    default:
                        message.setOperation(Contants.OP_UPDATE_NODE_INFO);
                        break;
                }
                break;
        }

        String[] nodes = new String[]{message.getChain().getNode()};
        message.getEnvelopes().getEnvelope().add(new NodeEnvelope(nodes));
        messageNotify.notifyObservers(message);

    }

    /**
     * 重置通道
     *
     * @param message
     */
    private void resetChannel(Message message) {
        //关闭主通道后重新连接
        if (message.getChain().getChainTypeEnum() == ChainTypeEnum.MAIN || message.getChain().getChainTypeEnum() == ChainTypeEnum.MIX) {
            // Only MAIN or MIX chains reset. Single mode marks the channel STOPED without shutting
            // it down, which lets startServer replace it. Multi mode removes and shuts down the
            // node's main channel, and storeMultipleChain replaces the node's MultipleChain entry
            // once a new main channel starts. Unlike closeChannel, serverInfo and the executor are
            // left alone.
            if (this.oneChannel) {
                this.channel.setState(ServiceState.STOPED);
            } else {
                //关闭 node节点，从map删除
                Channel channel = removeChannelByNode(message.getChain().getNode());
                if (channel != null && ServiceState.RUNING == channel.getState()) {
                    boolean success = channel.shutdown();
                    if (success) {
                        log.debug("关闭多链路:{0},节点:{1}", channel.getChainTypeEnum().getTrans(), channel.getConfig().getNode());
                    }
                }
            }
            log.info("节点:{0}.{1},开始重连复位...", message.getChain().getNode(), message.getStatusDesc());
            setOneStatus(false);
            startServer(null);
        }
    }

    /**
     * 发送数据给底层
     *
     * @param channel
     * @param envelopes
     */
    private void sendBottomMessage(Channel channel, Envelope... envelopes) {
        // Bundles the envelopes into one Message and hands it to channel.sendBottom.
        Message bottomMessage = new Message();
        for (Envelope envelope : envelopes) {
            bottomMessage.getEnvelopes().getEnvelope().add(envelope);
        }
        channel.sendBottom(bottomMessage);
    }

    /**
     * Stores each ChannelEnvelope in serverInfo under its node key, replacing the older entry, and
     * adds each NginxNodeEnvelope's nginx nodes to BusinessManager's shared list. A chain node id
     * that differs from the real node id is only logged. The two session id lists are built for
     * the debug line only.
     */
    private void processNotifyServerInfo(Message message) {
        ClientTypeEnum clientTypeEnum = ClientTypeEnum.GATHER;
        List<String> messageSessionIds = sessionIdsInMessage(ClientTypeEnum.GATHER, message);

        Node node;
        Node real;
        ChannelEnvelope channelEnvelope;
        String key = null;
        for (Envelope envelope : message.getEnvelopes().getEnvelope()) {
            if (envelope instanceof ChannelEnvelope) {
                //业务对象
                channelEnvelope = (ChannelEnvelope) envelope;
                node = GatherTool.covertToNode(channelEnvelope.getChain().getNode());
                real = GatherTool.covertToNode(channelEnvelope.getRealNode());
                key = GatherTool.convertKey(node);
                this.serverInfo.put(key, channelEnvelope);
                if (!node.getId().equalsIgnoreCase(real.getId())) {
                    log.error("节点ID与原ID不一致:{0},{1}", node.getId(), real.getId());
                }
            } else if (envelope instanceof NginxNodeEnvelope) {
                NginxNodeEnvelope nodeEnvelope = (NginxNodeEnvelope) envelope;
                businessManager.getO2iEnvelope().getNginxNodes().addAll(nodeEnvelope.getNginxNodes());
            }
        }
        //打印
        List<String> serverSessionIds = sessionIdsOfServers(clientTypeEnum);
        log.debug("打印:{0}:{1} {2}", clientTypeEnum, JsonTool.toJson(messageSessionIds), serverSessionIds);
    }

    /**
     * Returns an empty list unless the message's client type equals the GAME code. Otherwise it
     * collects the session ids of the given client type from every ChannelEnvelope.
     */
    private List<String> sessionIdsInMessage(ClientTypeEnum clientTypeEnum, Message message) {
        List<String> sessionIds = new ArrayList<>();
        if (!message.getChain().getClientType().equalsIgnoreCase(ClientTypeEnum.GAME.getCode())) {
            return sessionIds;
        }
        for (Envelope enve : message.getEnvelopes().getEnvelope()) {
            if (enve instanceof ChannelEnvelope) {
                ChannelEnvelope envelope = (ChannelEnvelope) enve;
                Set<Chain> chains = envelope.getChains().get(clientTypeEnum.getCode());
                for (Chain chain : chains) {
                    sessionIds.add(chain.getSessionID());
                }
            }
        }
        return sessionIds;
    }

    /**
     * CLIENT 通道信息
     */
    private List<String> sessionIdsOfServers(ClientTypeEnum clientTypeEnum) {
        List<String> sessionIds = new ArrayList<>();
        // toArray takes a snapshot, so serverInfo changes made by other threads do not affect the
        // loop.
        ChannelEnvelope[] envelopes = this.serverInfo.values().toArray(new ChannelEnvelope[]{});
        for (ChannelEnvelope envelope : envelopes) {
            Set<Chain> chains = envelope.getChains().get(clientTypeEnum.getCode());
            for (Chain chain : chains) {
                sessionIds.add(chain.getSessionID());
            }
        }
        return sessionIds;
    }

    /**
     * 检测当前节点是否存在此类客户端
     *
     * @param clientTypeEnum
     * @param channelEnvelope
     * @return
     */
    private boolean hasExistClient(ClientTypeEnum clientTypeEnum, ChannelEnvelope channelEnvelope) {
        // A null envelope gives false. Otherwise the result is true when the envelope's count for
        // that client type is above zero, and types without a case give false.
        if (channelEnvelope == null) {
            return false;
        }

        switch (clientTypeEnum) {
            case GATHER:
                return channelEnvelope.getGatherNum() > 0;
            case SCHEDULE:
                return channelEnvelope.getScheduleNum() > 0;
            case SERVER:
                return channelEnvelope.getServerNum() > 0;
            case VALIDATION:
                return channelEnvelope.getValidationNum() > 0;
            case GAME:
                return channelEnvelope.getGameNum() > 0;
            case CENTRAL:
                return channelEnvelope.getCentralNum() > 0;
            case API:
                return channelEnvelope.getApiNum() > 0;
            default:
                return false;
        }
    }

    /**
     * Picks uniformly among the other nodes that have this client type, or returns null when none
     * exists. Example: k1 gather 2, k2 gather 0, k3 gather 1, excluding k1, gives [k3's node],
     * which is returned.
     */
    private String randomServer(ClientTypeEnum clientTypeEnum, String excludeId) {
        //返回存在此类客户端的节点
        List<String> nodes = fetchServer(clientTypeEnum, excludeId);
        if (nodes.size() == 0) {
            return null;
        }
        int index = random.nextInt(nodes.size());
        return nodes.get(index);
    }

    /**
     * 获取节点信息
     */
    private List<String> fetchServer(ClientTypeEnum clientTypeEnum, String excludeId) {
        Iterator<String> keys = serverInfo.keySet().iterator();
        String key;

        //不包含在键内key
        List<String> nodes = new ArrayList<>();
        ChannelEnvelope channelEnvelope = null;
        while (keys.hasNext()) {
            key = keys.next();
            // Keys are compared to excludeId ignoring case; a null excludeId excludes nothing.
            if (key.equalsIgnoreCase(excludeId)) {
                continue;
            }
            channelEnvelope = serverInfo.get(key);
            if (hasExistClient(clientTypeEnum, channelEnvelope)) {
                nodes.add(channelEnvelope.getChain().getNode());
            }
        }
        return nodes;
    }

    /**
     * 获取某个client 最终的sessionId与_node对像
     *
     * @return Map<String, RealVirtualNode>
     */
    private Map<String, RealVirtualNode> getSession2Node(ClientTypeEnum clientTypeEnum) {
        // Maps each session id of the client type to its chain node and the envelope's real node.
        // A session id found under two keys keeps the one met last in iteration order.
        Iterator<String> keys = serverInfo.keySet().iterator();
        String key;
        Map<String, RealVirtualNode> map = new HashMap<>();
        ChannelEnvelope channelEnvelope = null;
        while (keys.hasNext()) {
            key = keys.next();
            channelEnvelope = serverInfo.get(key);
            Set<Chain> set = channelEnvelope.getChains().get(clientTypeEnum.getCode());
            if (set == null || set.size() == 0) {
                continue;
            }
            for (Chain chain : set) {
                map.put(chain.getSessionID(), new RealVirtualNode(chain.getNode(), channelEnvelope.getRealNode()));
            }
        }

        return map;
    }

    /**
     * 选择对应节点
     *
     * @see 游戏中心请求最新赔率,Nginx 请求分配
     * @return
     */

    private String choiceCorrespondNode(String node, Object request) {
        // Only a client whose configured type maps to GAME may change the node. When serverInfo is
        // not empty and the node's entry shows no GATHER client (or is absent), a random other
        // node that has one is used; with none, the node stays. Example: node key K with gatherNum
        // 0 and K2 with gatherNum 3 returns K2's chain node.
        lock.lock();
        try {
            ClientTypeEnum clientTypeEnum = EnumTool.enumOf(ClientTypeEnum.class, this.sysConfig.getClientType());
            Node sub = null;
            Node real = null;

            sub = GatherTool.covertToNode(node);

            switch (clientTypeEnum) {
                case GAME://提升游戏中心请求最新赔率
                    if (serverInfo.size() > 0) {
                        if (hasExistClient(ClientTypeEnum.GATHER, serverInfo.get(GatherTool.convertKey(sub)))) {
                            break;
                        }
                        log.warn("当前服务端没有采集端,切换至:");

                        String other = randomServer(ClientTypeEnum.GATHER, GatherTool.convertKey(sub));

                        if (other == null || other.trim().equalsIgnoreCase("")) {
                            log.error("游戏中心请求最新赔率,没有可用服务端,no gather.");
                            break;
                        }
                        node = other;
                        real = GatherTool.covertToNode(node);
                        log.warn("node.change,服务端无采集端:{0}:{1},切换至:{2}:{3}", sub.getHost(), String.valueOf(sub.getPort()), real.getHost(), String.valueOf(real.getPort()));
                    }

                    break;

                default:
                    break;
            }
        } finally {
            lock.unlock();
        }

        return node;
    }

    /**
     * 处理nginx 返回的节点对像
     */
    private void processNginxNodes(Message message) {
        // Merges both mapping directions from every NginxNodeEnvelope into BusinessManager's
        // shared O2iEnvelope. Entries are added or overwritten but never removed here, and
        // autoOuter2InnerChange and handlerDefault read them.
        NginxNodeEnvelope nodeEnvelope;
        for (Envelope envelope : message.getEnvelopes().getEnvelope()) {
            if (envelope instanceof NginxNodeEnvelope) {
                nodeEnvelope = (NginxNodeEnvelope) envelope;
                if (nodeEnvelope.getInnerToOuter() != null) {
                    businessManager.getO2iEnvelope().getInnerToOuter().putAll(nodeEnvelope.getInnerToOuter());
                }
                if (nodeEnvelope.getOuterToInner() != null) {
                    businessManager.getO2iEnvelope().getOuterToInner().putAll(nodeEnvelope.getOuterToInner());
                }
            }
        }

    }

}
