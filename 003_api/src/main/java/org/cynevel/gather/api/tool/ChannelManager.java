/*
 * Keeps client connections to gather server nodes. A ZooKeeper watcher reports the live node list,
 * and each run connects either one random node (single-channel mode) or every node (multi-channel
 * mode) through a Channel task on one shared fixed thread pool. Requests arrive mainly through
 * MessageNotify.update from registered MessageAdapter objects. sendRequest routes them to a
 * channel taken from per-type deques that are refilled from the node's MultipleChain, and queues
 * them while no running channel exists. Channel events return through HandlerObserver, which
 * flushes that queue after login, opens data and command sub-channels, records nginx and server
 * info, and on close statuses removes the channel and connects again. One ReentrantLock guards
 * channel creation, deque refills and closing; the instance is a lazily built singleton, so only
 * the first call's config counts.
 */
package org.cynevel.gather.api.tool;

import java.text.MessageFormat;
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
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.enums.EnumTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.api.exception.NetException;
import org.cynevel.gather.api.exception.ParameterException;
import org.cynevel.gather.api.net.ServiceState;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.api.zookeeper.watcher.ZookeeperWatcher;
import org.cynevel.gather.model.contant.ChainTypeEnum;
import org.cynevel.gather.model.contant.ClientTypeEnum;
import org.cynevel.gather.model.contant.Contants;
import org.cynevel.gather.model.param.api.ApiBase;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.chain.BottomChainEnvelope;
import org.cynevel.gather.model.param.chain.ChainConfigEnvelope;
import org.cynevel.gather.model.param.chain.Count;
import org.cynevel.gather.model.param.chain.CountEnvelope;
import org.cynevel.gather.model.param.enums.MessageEnum;
import org.cynevel.gather.model.param.envelope.ChannelEnvelope;
import org.cynevel.gather.model.param.envelope.ComplexEnvelope;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.NginxNodeEnvelope;
import org.cynevel.gather.model.param.envelope.NodeEnvelope;
import org.cynevel.gather.model.param.message.Message;

public class ChannelManager {
    private Log log = LogFactory.getLog(this.getClass());
    /**
     * Volatile so that the double-checked creation in getInstance hands other threads a fully
     * constructed manager.
     */
    private static volatile ChannelManager instance= null;
    //线程锁
    private ReentrantLock lock = new ReentrantLock();
    //执行中判断
    private boolean oneStatus = false;

    //--------------------zookeeper-----------
    private ZookeeperWatcher watcher;
    //zookeeper地址
    private String zookeeperUrl="127.0.0.1:2181";
    //父节点名称
    private String zookeeperParentNode= "/gather";
    //应用登录用户名
    private String gatherUser;
    //应用登录密码
    private String gatherPassword;
    //客户端类型
    private String clientType;
    //zookeeper节点前缀
    private String prefix="";
    //是否只连接到一个节点,单通道模式
    private boolean oneChannel=true;
    //是否连接服务器成功
    private boolean connected = false;
    //--------------------server-----------
    //单通道是使用.IP信息
    private String ip="127.0.0.1";
    //单通道是使用.服务端口信息
    private int port=9999;
    //单通道是使用.服务断开重连间隔时间
    private long sleep=3000;
    //单通道是使用.服务断开重连因试次数
    private int recount=10;
    //单通道 当前连接的服务节点信息
    private String node="";
    //多通道信息
    private CopyOnWriteArraySet<String> nodes = new CopyOnWriteArraySet<>();
    //Zookeeper连接状态
    private boolean zookeeperStatus=false;
    //--------系统统一使用线程池进行通道管理,请求发送，逻辑处理等操作.
    private ExecutorService executor = null;
    //每个channel缓存队列最大值
    private int requestQueueSize = 5;
    //触发一次客户端轮循一次.再重新执行连接,主要用于启动系统时,或断网恢复时使用
    private boolean autoStart=false;
    //手动停止此值为此.
    private boolean handStop=false;
    //通道状态监测并分配.
    private HandlerObserver handlerObserver;
    //消息业务通知者
    private MessageNotify messageNotify;
    //维护多个通道.HashMap<String,Channel>=HashMap<node,channel>
    private Map<String,Channel> channels=new ConcurrentHashMap<>();

    //数据通道队列:当存在多条数据通道时.
    //命令通道队列:当存在多条命令通道时.
    private final LinkedBlockingDeque<Channel> dataQueue = new LinkedBlockingDeque<>();
    /**
     * COMMAND sub-channels of a node, refilled by processQueue from its MultipleChain and drained
     * by loopRandomChannel; CALLBACK messages use it.
     */
    private final LinkedBlockingDeque<Channel> commandQueue = new LinkedBlockingDeque<>();
    /**
     * Every channel of a node's MultipleChain; MONITOR and all message types without their own
     * deque use it.
     */
    private final LinkedBlockingDeque<Channel> allChannelsQueue =new LinkedBlockingDeque<>();
    //系统配置参数,主要作用，可方便推送配置时使用.
    private ChannelConfig sysConfig=null;
    /**
     * The single connection in single-channel mode. It is null until start creates it and again
     * after closeChannel, and while it is null sendRequest queues requests instead of sending.
     */
    private Channel channel=null;
    //单通道状态下或者是单通道是构造线程时使用的缓存.
    private ConcurrentLinkedQueue<Object> queue=null;
    //取随机数
    private final Random random = new Random();
    //剔除的服务端node节点
    private List<Node> filterNodes = new ArrayList<>();
    //当前服务通道关闭标志字段
    public static boolean isChannelClose = false;
    //多链路对象
    private Map<String, MultipleChain> multipleChains = new ConcurrentHashMap<>();
    //nginx主机信息，在调度中使用
    private Map<String, NginxNodeEnvelope> nginxNodeEnvelopeMap = new ConcurrentHashMap<>();
    //服务端信息
    private Map<String,ChannelEnvelope> serverInfo = new ConcurrentHashMap<>();

    /**
     * Running total of writable count reports received by count; it only appears in that method's
     * debug log.
     */
    private int reqNum = 0;
    /**
     * Random UUID without dashes, made once per manager and passed as the client id to sysConfig
     * and to every ChannelConfig that startServer builds.
     */
    private String id ;//唯一id;

    /**
     * Double-checked lazy creation: only the call that builds the instance reads config, and later
     * calls return the same manager without looking at their argument.
     */
    public static ChannelManager getInstance(ChannelConfig config){
        if(instance==null){
            synchronized (ChannelManager.class){
                if(instance==null){
                    instance = new ChannelManager(config);
                }
            }


        }
        return instance;
    }

    /**
     * 添加剔除节点，
     * @param filterNodes
     */
    public void addFilterNodes(List<Node> filterNodes){
        // Null or empty lists are ignored. Entries are appended, so the same host and port may
        // appear twice, which does not change matching because one match is enough.
        if(filterNodes !=null && filterNodes.size()>0){
            this.filterNodes.addAll(filterNodes);
        }
    }

    /**
     * Order matters here: the fields copied from config and the executor must exist before
     * connectZookeeper submits the watcher to that executor, because the watcher's node callbacks
     * read clientType, autoStart and the credentials.
     */
    private ChannelManager(ChannelConfig config){
        sysConfig = config;
        // Removing the dashes turns the 36-character UUID text into 32 hex characters.
        id = UUID.randomUUID().toString().replaceAll("-","");
        sysConfig.setClientId(id);
        zookeeperUrl= config.getZookeeperUrl();
        zookeeperParentNode= config.getZookeeperNode();
        gatherUser=config.getUser();
        gatherPassword=config.getPassword();
        clientType=config.getClientType();
        oneChannel=config.isOneChannel();
        prefix=config.getZookeeperNodePrefix();
        handlerObserver = new HandlerObserver();
        messageNotify = new MessageNotify();
        queue = new ConcurrentLinkedQueue<>();
        // setAutoStart switches on clientType, so clientType must be copied first; a null client
        // type makes the string switch throw a NullPointerException.
        setAutoStart();
        // Pool size from config bounds how many tasks run at once; the ZooKeeper watcher, every
        // main channel and every sub-channel are all submitted to this pool.
        executor = Executors.newFixedThreadPool(config.getPoolSize());
        connectZookeeper();
        if(sysConfig.isServiceQueue()) {
        }
    }

    /**
     * 过滤
     * @param data
     * @return
     */
    private boolean processFilterNode(String data){
        // Returns false when both host and port equal those of some entry in filterNodes, and true
        // otherwise; ids and other Node fields are not compared. For example, a node at host h,
        // port 9999 is rejected if any filter entry has h and 9999.
        Node node = JsonTool.fromJson(data,Node.class);
        for (Node filterNode : filterNodes) {
            /**
             * 如果相同，表示需要剔除
             */
            if(filterNode.getHost().equals(node.getHost()) && filterNode.getPort()==node.getPort()){
                return false;
            }
        }
        return true;
    }

    /**
     * 数据清除过滤掉的节点
     */
    private void processFilterNode(){
        // Iterating a CopyOnWriteArraySet walks a snapshot, so removing from nodes inside the loop
        // is allowed and skips no entries.
        for (String node : nodes) {
            /**
             * 如果相同，表示需要剔除
             */
            if(processFilterNode(node)) continue;
            nodes.remove(node);
        }
    }

    /**
     * 设置是否自动启动系统，根据次数判断是否需要重新自动连续。
     */
    private void setAutoStart(){
        // Six listed client types set autoStart to true. Any other value leaves it false, and then
        // NodeWatcher starts no connections until connectToServer is called.
        switch (clientType){
            case "C_API":
            case "C_GATHER":
                autoStart=true;
                break;
            case "C_SERVER":
            case "C_CENTRAL":
            case "C_GAME":
                autoStart=true;
                break;
            case "C_SCHEDULE":
                autoStart=true;
                break;
            default:autoStart=false;
                break;
        }
    }

    /**
     * The watcher runs as a pool task and reports node sets to NodeWatcher; until its first report
     * zookeeperStatus stays false and randomNode refuses to pick a node.
     */
    private void connectZookeeper(){
        watcher = new ZookeeperWatcher(zookeeperUrl,zookeeperParentNode,prefix);
        watcher.addObserver(new NodeWatcher());
        executor.submit(watcher);
    }
    /**
     * Sets autoStart first so later ZooKeeper updates also reconnect, then starts connections for
     * the nodes already known.
     */
    public void connectToServer(){
        autoStart=true;
        startServer(null);
    }

    /**
     * ExecutorService.shutdown stops the pool from taking new tasks but does not interrupt running
     * ones; the channels are then closed through shutdown.
     */
    public void shutdownAll(){
        executor.shutdown();
        shutdown();
    }
    /**
     * Clears autoStart first so that NodeWatcher updates arriving meanwhile start no new
     * connections. In multi-channel mode this method shuts channels down but does not itself
     * remove them from the channels map.
     */
    public void shutdown(){
        autoStart=false;
        if(oneChannel && channel!=null) {
            channel.shutdownGracefully();
        }else if(!oneChannel){
            for (String node : channels.keySet()) {
                channels.get(node).shutdownGracefully();
            }
        }
        node="";
    }

    /**
     * Links both ways: the adapter observes messageNotify to receive messages, and messageNotify
     * observes the adapter, so anything the adapter notifies is sent through sendRequest.
     */
    public void addMessageAdapter(MessageAdapter messageAdapter){
        messageNotify.addObserver(messageAdapter);
        messageAdapter.addObserver(messageNotify);
    }

    /**
     * 按不同客户端 类型进行对象特殊处理，
     * @param clientType
     * @param object
     */
    private void complexSpecialProcess(String clientType,Object object){
        // Only ComplexEnvelope requests are changed. For scheduler, central and game clients with
        // more than one open channel the envelope becomes one-way; with one channel or another
        // client type it is left as it is.
        if(!(object instanceof ComplexEnvelope)) return;
        ComplexEnvelope complexEnvelope = (ComplexEnvelope) object;
        switch (clientType){
            case "C_SCHEDULE":
            case "C_CENTRAL":
            case "C_GAME":{
                //注:设置成单向通信,因为:
                // 1.实际通道超过一个（没控制一个单通道，单连接服务节点）时,需要调整实现方式；
                // 2.这就需要在应多个节点客户端间传递数据：中心节点->支配的服务节点(调用服务)到,这里设置为单向;
                if(channels !=null && channels.size()>1) {
                    complexEnvelope.setMutual(false);
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * 相关请求入口函数,
     *
     * @param request
     */
private void sendRequest(Object request){
    //处理连接客户端发送,先连接后发送数据.与多通道模式并行不悖处理
    if(oneChannel) {
        //通道未建立时缓存,登录后发送
        if(channel==null) {
            // Held until a later OP_LOGIN event makes HandlerObserver flush queue through
            // processQueue.
            queue.add(request);
            return;
        }
        // Even in single-channel mode the request goes through channel selection, so a channel
        // from the node's MultipleChain can carry it instead of the main channel.
        sendRequestRandomChannel(channel,request);
    }else { //随机选择一个通道
        //此对象通信必需带有请示节点信息
       if(request instanceof ComplexEnvelope){
            // The envelope's own node names the target; a null or blank node throws
            // ParameterException in lookupChannelAndSend.
            lookupChannelAndSend(((ComplexEnvelope)request).getNode(),request);
       }else if(request instanceof ApiBase){
           ApiBase api = ((ApiBase)request);
           if (api.isMutual()) {
               // The last route entry decides the target; for routes [A, B] the request goes to
               // B's channel. An empty route list or a one-way ApiBase is reported to adapters as
               // an E024 message instead of being sent.
               int size = api.getRoutes().size();
               if (size > 0) {
                   Chain chain = api.getRoutes().get(size - 1);
                   lookupChannelAndSend(chain.getNode(),request);
               } else {
                   log.info("请求信息路由设置有误.");
                   processError("请求信息路由设置有误");
               }
           } else {
               log.info("请求转发ApiBase.isMutual设置有误.");
               processError("请求转发ApiBase.isMutual设置有误.");
           }
        }else {
            // Any other request type throws to the caller; when the caller is
            // MessageNotify.update, the exception is only logged there.
            throw new ParameterException("参数对象类型必须为ComplexModel的子类.且需设置节点ID.");
        }
    } //end oneChannel
}


    /**
     * 判断当前channel状态，由会话通道的循环队列每次最近连接成功通道，
     * @param channel
     * @param request
     */
    private void sendRequest(Channel channel,Object request){
            // Only a channel in the running state sends directly. Any other state, or a null
            // channel, puts the request on queue to wait for the flush after the next login.
            if(channel!=null){
                switch (channel.getState()) {
                    case ServiceState.RUNING:
                    {
                        //特殊处理
                        complexSpecialProcess(channel.getConfig().getClientType(),request);
                        channel.sendRequest(request);
                        break;
                    }
                    default: {  //其它状态暂时缓存
                        log.info("链路不可用......channel = default");
                        queue.add(request);
                    }
                }
            }else{
                log.info("链路不可用......channel = null");
                queue.add(request);
            }
    }

    /**
     * 随机选择一个通道进行远程服务调用.
     * @param defaultChannel
     * @param request
     */
    private void sendRequestRandomChannel(Channel defaultChannel,Object request){
        Channel channel =null;
        // ALL is the default, so Message objects without a type and every non-Message request use
        // allChannelsQueue.
        MessageEnum messageEnum = MessageEnum.ALL;
        //用于根据服务过点分组.
        String node = defaultChannel.getConfig().getNode();
        if((request instanceof Message)) {
            Message message = (Message)request;
            if(message.getMessageType()!=null) {
                messageEnum = message.getMessageType();
            }
        }

       // For GAME clients the node may be swapped for another server's node; for every other
       // client type it stays the default channel's node.
       node =  choiceCorrespondNode(node,"");
        LinkedBlockingDeque<Channel> queue = choiceQueue(messageEnum,node);
        //随机算法.
        if(queue !=null && queue.size()>0){
            channel = loopRandomChannel(queue,node);
        }else if(queue==null){
            log.debug("统计通道队列为空");
        }else{
            log.debug("统计通道队列大小为:0");
        }

        // Falls back to the given channel when no queued channel qualifies, and sendRequest then
        // sends or queues by that channel's state.
        if(channel ==null) channel = defaultChannel;
        sendRequest(channel,request);

    }

    /**
     * 选择不同的队列
     * @param messageEnum
     * @return
     */
    private LinkedBlockingDeque<Channel> choiceQueue(MessageEnum messageEnum,String node){

        // CALLBACK uses the command sub-channels, RESULT the data sub-channels, and every other
        // type, MONITOR included, all channels of the node.
        switch (messageEnum){
            case CALLBACK:{
                //区分各个链路的服务处理能力，只用于命令通道.
                return processQueue(commandQueue, ChainTypeEnum.COMMAND,node);
            }
            case RESULT:{
                //数据通道是为并发保留
                return processQueue(dataQueue, ChainTypeEnum.DATA,node);
            }
            case MONITOR:{
                return processQueue(allChannelsQueue, null,node);
            }
            default:{
                return processQueue(allChannelsQueue, null,node);
            }
        }
    }

    /**
     * 如果通道队列为空，通过Count类进行初始化队列.
     * 不保证数据严格的切换无积压通道,或者没有通道,在进一步进行断开重连的处理时,有可能会出现这种情况.
     * 当然同时如果可以立刻重新获得通道,没有断开重连时,是可以马上恢复.
     * @param queue
     * @param chainTypeEnum
     * @return
     */
    private LinkedBlockingDeque<Channel> processQueue(LinkedBlockingDeque<Channel> queue, ChainTypeEnum chainTypeEnum,String node){
        // A non-empty deque is returned as it is, whichever node filled it; loopRandomChannel passes
        // over other nodes' channels. A refill happens only once the deque has been drained.
        if(queue.size()>0) return queue;
        // The MultipleChain is looked up by the id parsed from node; a node without one yields
        // null, and the caller then uses its default channel.
        MultipleChain multipleChain = multipleChains.get( GatherTool.covertToNode(node).getId() );
        if(multipleChain == null) {
            log.error("多链路为空,请检查node信息:{0}",node);
            return null;
        }
        Collection<Channel> channels = null;
        if(chainTypeEnum !=null) {
            channels = multipleChain.getChannels(chainTypeEnum);
        }else{
            channels = multipleChain.getChannels();
        }
        if(channels==null) return null;
        // The size is checked again under the lock so that two threads refilling at the same time
        // do not add the channels twice.
        lock.lock();
        try {
            if (queue.size() > 0) return queue;
            queue.addAll(channels);
        } finally {
            lock.unlock();
        }
        return queue;
    }


    /**
     * 如数据通道缓存队列第一个为空，直接退出，返回null，
     * 如果不够正常，
     * @param queue
     * @return
     */
    private Channel loopRandomChannel(LinkedBlockingDeque<Channel> queue,String node){
        // This takes channels from the head in order and does not pick at random. Every polled
        // channel is removed, including the one returned. Channels not in state 2, not writable
        // or of another node than the request's are dropped until processQueue refills the deque.
        // The recursion re-locks the same ReentrantLock, which is allowed because it is reentrant.
        lock.lock();
        try {
        // An empty deque yields null, and sendRequestRandomChannel then uses its default channel.
        if(queue.size()==0) return null;
        Channel ch = queue.poll();
        if(ch.getState() != ServiceState.RUNING) {
            log.debug("通道不在运行中.状态{1}", ch.getState());
            //继续下一个测试
            return loopRandomChannel(queue,node);
        }else if(!ch.isWritable()){
            log.debug("通道不可写.状态{1}", ch.isWritable());
            return loopRandomChannel(queue,node);
        }else if(!parseNode2Key(ch.getConfig().getNode()).equals(parseNode2Key(node))){
            log.debug("通道属于其它节点.{0}", ch.getConfig().getNode());
            return loopRandomChannel(queue,node);
        }
        return ch;
        }finally {
            lock.unlock();
        }
    }

    /**
     * 统计各通道的使用频率
     *
     * @param countEnvelope
     */
    public void count(CountEnvelope countEnvelope){
        try {
            // Finds the Count for the reported chain type and chain number under the node's
            // MultipleChain; a missing MultipleChain ends in the catch below, which only logs.
            MultipleChain multipleChain = multipleChains.get(GatherTool.covertToNode(countEnvelope.getNode()).getId());
            Count count = multipleChain.getCount(countEnvelope.getChain().getChainTypeEnum(), countEnvelope.getChainNo());
            if (count == null) {
                log.error("node:{0} 无通道", countEnvelope.getNode());
                return;
            }
            // Only writable reports raise the count and reqNum. The log shows chain number/size,
            // this chain's count, the running total, the result count and the chain type.
            if (countEnvelope.isWritable()) {
                count.add(countEnvelope.getEnvelopeEnum());
                reqNum++;
                log.debug("通道类型:{5},通道信息:{0}/{1} {2}/{3} [{4}]", countEnvelope.getChainNo(), countEnvelope.getChainSize(), count.getNum(), reqNum,count.getResultNum(),ChainTypeEnum.getChainTypeEnum(count.getChainTypeEnum().getCode()));
            }
        }catch (Exception e){
            log.error(e,"统计各通道的使用频率");
        }
    }

    /**
     * Reports a routing failure to adapters as an E024 message. The chain carries the
     * single-channel node field, which is set only by randomNode and emptied by shutdown.
     */
    private void processError(String statusDesc){
        Message message = new Message();
        message.getChain().setNode(node);
        message.setStatus("E024");
        message.setStatusDesc(statusDesc);
        messageNotify.notifyObservers(message);
        return;
    }

    /**
     * 指定通道，对不存在通道进行业务处理
     *
     * @param node    指定通道
     * @param request 发送内容
     * @throws NetException 可自定义业务异常.
     */
    private void lookupChannelAndSend(String node, Object request) throws NetException {

        if (node == null || node.trim().equals("")) {
            log.error("参数对象类型必须为ComplexModel的子类.且需设置节点ID.{0}", request);
            throw new ParameterException("参数对象类型必须为ComplexModel的子类.且需设置节点ID.");
        }
        // The channel found here only fixes the node; sendRequestRandomChannel may still send
        // through another channel of that node.
        Channel ch = autoOuter2InnerChange(node);
        if(ch !=null) {  //找到指定节点，进行处理，否则统一由后继业务判断并处理.
            sendRequestRandomChannel(ch, request);
        }else {
            // With no channel for the node, adapters get an E030 message naming it. The request
            // itself is dropped and not queued.
            log.info("此节点通道已关闭 或 不存在此节点通道.{0}", node);
            //进行一次notifyInfo发送，
            Message message = new Message();
            message.getChain().setClientType(sysConfig.getClientType());
            message.getChain().setNode(node);
            message.setStatus("E030");
            message.setStatusDesc("此节点通道已关闭");
            messageNotify.notifyObservers(message);
        }

    }

    /**
     * 从API服务器发送的
     * 调度服务转换
     *
     * @param node
     */
    private Channel autoOuter2InnerChange(String node) {
        // The node string is the JSON of a Node, and an id of "-1" yields null. For C_SCHEDULE,
        // when the node's nginx flag differs from isPublic, the key is translated through the
        // nginx map. That map needs an entry for the node id, which processNginxNodes fills on
        // operations 1 and 8.
        String key = node;
        Node enode = JsonTool.fromJson(node, Node.class);
        if ("-1".equalsIgnoreCase(enode.getId())) {
            log.warn("所有通道都已关闭.");
            return null;
        }
        //调度服务处理
        if (enode.isNginx() != sysConfig.isPublic() && sysConfig.getClientType().equalsIgnoreCase("C_SCHEDULE")) {
            if (enode.isNginx()) {
                key = nginxNodeEnvelopeMap.get(enode.getId()).getOuterToInner().get(key);
            } else {
                key = nginxNodeEnvelopeMap.get(enode.getId()).getInnerToOuter().get(key);
            }
        }
        Channel channel = getChannelByNode(key);
        return channel;
    }

    /**
     * Runs on OP_CHAIN. The node's main channel is marked MAIN, and only if its type was MIX
     * before are DATA and COMMAND sub-channels opened, with counts and parent session id taken
     * from the first ChainConfigEnvelope.
     */
    private void initDataChannels(Message message){
        Channel ch = null;
        Chain chain = message.getChain();
        ChannelConfig config = null;
        ChainTypeEnum chainTypeEnum = null;
        if (sysConfig.isOneChannel()) {
            ch = channel;
            config = ch.getConfig();
            chainTypeEnum = ch.getChainTypeEnum();
            // The previous type was saved in chainTypeEnum before this overwrite, so a second
            // OP_CHAIN for the same channel finds MAIN and opens nothing more.
            ch.setChainTypeEnum(ChainTypeEnum.MAIN);
        }else{
            // Multi-channel mode finds the main channel by the chain's host and port.
            ch = getChannelByNode(chain.getNode());
            config = ch.getConfig();
            chainTypeEnum = ch.getChainTypeEnum();
            ch.setChainTypeEnum(ChainTypeEnum.MAIN);
        }

        if(ChainTypeEnum.MIX == chainTypeEnum) {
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
            MultipleChain multipleChain = multipleChains.get(GatherTool.covertToNode(ch.getConfig().getNode()).getId());
            if(multipleChain == null) {
                log.error("多链路管理对象不存在,请检查代码,节点:{0}",ch.getConfig().getNode());
                return;
            }
            // Data sub-channels are created before command ones, each group numbered from 0 to its
            // count minus one.
            initChannel(ChainTypeEnum.DATA,config,chainEnvelope.getInitChainNum(),chainEnvelope.getParentSessionId(),multipleChain);
            initChannel(ChainTypeEnum.COMMAND,config,chainEnvelope.getInitCommandNum(),chainEnvelope.getParentSessionId(),multipleChain);
        }
    }

    /**
     * 初始化子链路
     * @param chainTypeEnum
     * @param config
     * @param initNum
     * @param sessionId
     * @param multipleChain
     */
    private void initChannel(ChainTypeEnum chainTypeEnum,ChannelConfig config,int initNum,String sessionId,MultipleChain multipleChain){

        // For initNum 3 this builds chain numbers 0, 1 and 2, each with its own Channel, Count and
        // pool task; zero or a negative number builds nothing.
        for (int n = 0; n < initNum; n++) {
            BottomChainEnvelope bottomChainEnvelope = new BottomChainEnvelope(String.valueOf(n), config.getNode(), initNum, sessionId);
            bottomChainEnvelope.setChainTypeEnum(chainTypeEnum);
            Channel channel = new Channel(config, handlerObserver);
            channel.setChainTypeEnum(chainTypeEnum);
            // The bottom message is handed to the channel before it is registered and before its
            // task is submitted.
            sendBottomMessage(channel, bottomChainEnvelope);
            // Registered by type and chain number so that updateChannelStatus can find this
            // channel when its 0001 event arrives and set it running.
            multipleChain.addChannel(chainTypeEnum,bottomChainEnvelope.getChainNo(), channel);
            Count count = new Count(config.getNode(), String.valueOf(n), chainTypeEnum);
            multipleChain.addCount(chainTypeEnum,count);
            executor.submit(channel);
        }
    }
    /**
     * 开启单个会话系统.
     *
     * @param config
     */
    private void start(ChannelConfig config){
        // Single-channel mode keeps at most one channel. Multi-channel mode starts a channel only
        // if its host:port key was free, so a repeated node gets no second connection. Either way
        // a MultipleChain is stored before the task is submitted.
        try{
            log.info("当前连接的通道:{0}",config.getNode());
            //单通道时.
            if(oneChannel){
                if(this.channel !=null) return;
                this.channel = new Channel(config, handlerObserver);
                storeMultipleChain(channel);
                executor.submit(this.channel);
            }else {
                Channel channel = new Channel(config, handlerObserver);
                //如果添加成功.不应该选择重名的节点.
                if(addChannelByNode(config.getNode(), channel)) {
                    storeMultipleChain(channel);
                    executor.submit(channel);
                }
            }
        }catch (Exception e){
           // Exceptions are logged and not rethrown, so the caller sees no failure from start.
           log.error(e);
        }
    }

    /**
     * Stores a new MultipleChain with DATA and COMMAND kinds under its service number; a
     * ConcurrentHashMap put replaces any earlier entry under the same key.
     */
    private void storeMultipleChain(Channel channel){
        MultipleChain multipleChain = new MultipleChain(channel, ChainTypeEnum.DATA,ChainTypeEnum.COMMAND);
        multipleChains.put(multipleChain.getServiceNo(), multipleChain);
    }

    /**
     * 开启系统
     *
     */
    private void startServer(String removeNode){
        // A match with removeNode skips only that node in this call; the nodes after it are still
        // started.
        if(!oneChannel){
            // Each node is checked and started under the lock so that a concurrent call cannot add
            // a second channel for the same node between the check and start.
            for (String node : nodes) {
                lock.lock();
                try {
                    if(removeNode!=null && node.equals(removeNode)) {
                       continue;
                    }
                //如果已存在，不进行新的创建.
                if (!isExistChannelByNode(node)) {
                    ChannelConfig config = new ChannelConfig(node, gatherUser, gatherPassword, clientType, sysConfig.getGroup(),sysConfig.getClientId());
                    start(config);
                }
                }finally {
                    lock.unlock();
                }
            }
        }else {
            //开场时，单通道必要,进行挂起检查!!!
            if (channel != null && channel.getState() != ServiceState.STOPED && channel.getState() != ServiceState.RUNING) {
                // A channel that is neither stopped nor running blocks a new start, without taking
                // the lock.
                return;
            }
            try {
            lock.lock();
            // Checked again under the lock: a running channel also returns here, so only a null or
            // stopped channel goes on.
            if (channel != null && channel.getState() != ServiceState.STOPED) {
                return;
            }
            // oneStatus marks a single-channel connect in progress; a 0001 event, a close, or
            // randomNode finding no candidate clears it.
            if (oneStatus) {
                Node sub = GatherTool.covertToNode(this.node);
                log.debug("单通道正在连接,请稍等.{0}:{1},{2}", sub.getHost(), String.valueOf(sub.getPort()), sub.getId());
                return;
            }
            setOneStatus(true);
            ChannelConfig config = null;
            try {
                // randomNode sets this.node, ip and port, and start is called only when it picked
                // a node.
                if (randomNode(nodes)) {
                    config = new ChannelConfig(this.node, gatherUser, gatherPassword, clientType, sysConfig.getGroup(), sysConfig.getClientId());
                    start(config);
                }
            } catch (Exception e) {
                log.error(e, "连接服务器");
                log.debug("系统正在重连到其它节点");
                // On failure the channel reference is dropped and one more random node is tried;
                // randomNode excludes the node just picked.
                channel = null;
                if (randomNode(nodes)) {
                    config = new ChannelConfig(this.node, gatherUser, gatherPassword, clientType, sysConfig.getGroup(), sysConfig.getClientId());
                    start(config);
                }
            }
            }finally {
                lock.unlock();
            }
        }
    }

    /**
     *
     * @param zookeeperNodes
     * @return
     */
    private boolean randomNode(CopyOnWriteArraySet<String> zookeeperNodes) {
        try {
            // Returns false while ZooKeeper has not reported a node set yet.
            if (!zookeeperStatus) {
                log.info("等待连接到Zookeeper...,{0}", zookeeperUrl);
                return false;
            }
            // Callers pass nodes itself, so this assignment keeps the same set.
            nodes = zookeeperNodes;
            List<String> tmpNodes = new ArrayList<>();
            tmpNodes.addAll(nodes);
            // The current node is excluded so that a reconnect picks a different server. With
            // nodes {A, B} and current node A, B is always chosen.
            tmpNodes.remove(node);
            // With no candidate left, the in-progress flag is cleared and node emptied, so the
            // next ZooKeeper update can try again.
            if (tmpNodes.size() == 0) {
                setOneStatus(false);
                node="";
                log.info("没有任务服务节点可连接.");
                return false;
            }
            //采自java自带库
            int size = tmpNodes.size();
            // nextInt(size) returns 0 to size-1; with three candidates, index 2 picks the third in
            // the set's iteration order.
            int index = random.nextInt(size);
            node = tmpNodes.toArray(new String[0])[index];
            Node data = JsonTool.fromJson(node, Node.class);
            this.ip = data.getHost();
            this.port = data.getPort();
            log.debug("当前通道数:{0},选择通道:{1},通道信息:{2}", size, index,this.ip+":"+this.port);
        } catch (Exception e) {
            log.error(e);
            return false;
        }
        return true;
    }

    /**
     * In single-channel mode every pending object is handed to channel, whatever its state. In
     * multi-channel mode a request (ComplexEnvelope or ApiBase) is routed again, so one whose
     * channel is still not ready is queued again; only the objects pending at the start are taken.
     */
    private void processQueue(){
        for (int n = queue.size(); n > 0; n--){
            Object obj = queue.poll();
            if(oneChannel) {
                // Reached only after OP_LOGIN, when single-channel mode has its channel set.
                channel.sendRequest(obj);
            }
            else {
                // A queued Message is sent only if its node's channel is running; otherwise it is
                // dropped, not queued again.
                if(obj instanceof Message) {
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
     * 同步处理，从ChannelManager中delete
     * @param chain
     */
    private void closeChannel(Chain chain){
        // The random number only tags the start and end log lines of one close so that they can be
        // paired.
        String num = String.valueOf(random.nextInt(1000));
        lock.lock();
        try {
            log.info("{0}.关闭通道开始:{1},节点:{2}",num,chain.getChainTypeEnum(),multipleChains.keySet());
            String node = chain.getNode();
            //需要处理从列表ChannelSession中删除.
            Node sub = GatherTool.covertToNode(chain.getNode());
            // Server info survives sub-channel closes and is removed only when a MAIN or MIX chain
            // closes.
            if(chain.getChainTypeEnum() == ChainTypeEnum.MAIN || chain.getChainTypeEnum() == ChainTypeEnum.MIX) {
                serverInfo.remove(sub.getId());
            }
            if (oneChannel) {
                // Single-channel mode shuts the one channel down whatever chain type is closing.
                channel.shutdown();
                channel = null;
            } else {
                // Multi-channel mode removes the node's main channel by host:port, even when the
                // closing chain is a DATA or COMMAND sub-channel.
                Channel channel = removeChannelByNode(node);
                if (channel != null) {
                    channel.shutdown();
                }
                channel =null;
            }
            closeExtendChannel(chain);
            log.info("{0}.关闭通道结束:{1},节点:{2}",num,chain.getChainTypeEnum(),multipleChains.keySet());
        }finally {
            lock.unlock();
        }
    }

    private void closeExtendChannel(Chain chain){
        String value = chain.getNode();
        Node node = GatherTool.covertToNode(value);
        String key = node.getId();
        // Only DATA and COMMAND closes touch the MultipleChain: close is called on it, and the
        // entry is removed once isEmpty reports true. MAIN and MIX closes leave it.
        switch(chain.getChainTypeEnum()) {
            case DATA:
            case COMMAND: {//混合链路.
                MultipleChain multipleChain = multipleChains.get(key);
                if(multipleChain !=null) {
                    multipleChain.close();
                    if(multipleChain.isEmpty()){
                        multipleChains.remove(key);
                        log.warn("多通道数据.size为0,直接清除对象.{0}",value);
                    }
                }else{
                    log.warn("多通道数据已删除.{0}",value);
                }
                break;
            }
            default:
                break;
        }
    }
    /**
     * 通知通道信息，主要用于
     * 1.新增通道时,
     * 2.增加通道时，返回的Message+Node信息
     * @param message
     */
    private void notifyNodeInfo(Message message){

        // Single-channel mode sends nothing from here.
        if(oneChannel) return;
        // A null message is replaced by a fresh 0000 message.
        if(message==null) {
            message =new Message();
            message.setStatus("0000");
        }
        switch (message.getStatus()){
            case "0000":
                {
                // A 0000 message always has its operation overwritten with OP_UPDATE_NODE_INFO,
                // whatever it was before.
                switch (message.getOperation()) {
                    default:
                        message.setOperation(Contants.OP_UPDATE_NODE_INFO);
                        break;
                }
                break;
            }
            case "E030": {

                break;
            }
            default:
                break;
        }
        // The node of the message's own chain is attached as a NodeEnvelope before adapters are
        // notified; E030 and other statuses keep their operation.
        String[] nodes = {message.getChain().getNode()};
        message.getEnvelopes().getEnvelope().add(new NodeEnvelope(nodes));
        messageNotify.notifyObservers(message);
    }

    /**
     * Stores each NginxNodeEnvelope by its id, replacing an earlier entry for the same id;
     * autoOuter2InnerChange reads this map.
     */
    private void processNginxNodes(Message message) {
        for (Envelope envelope : message.getEnvelopes().getEnvelope()) {
            if (envelope instanceof NginxNodeEnvelope) {
                NginxNodeEnvelope nginxNodeEnvelope = (NginxNodeEnvelope) envelope;
                nginxNodeEnvelopeMap.put(nginxNodeEnvelope.getId(), nginxNodeEnvelope);
            }
        }
    }

    /**
     *
     * 通道事件的处理类,Channel内对于通道状态变化消息通知的处理
     */
    protected class HandlerObserver implements java.util.Observer {

        /**
         * Channels report counts or status messages here. E031 and E030 leave the switch and fall
         * through to the close-and-reconnect steps at the end; 0000 is dispatched by operation,
         * 0001 marks a channel running, E024 goes up to adapters, E032 only closes, and unknown
         * statuses are ignored.
         */
        @Override
        public void update(java.util.Observable o, Object arg) {

            //统计使用频率
            if (arg instanceof CountEnvelope) {
                count((CountEnvelope)arg);
            }else if (arg instanceof Message) {
                Message msg = (Message) arg;
                switch (msg.getStatus()) {
                    case "E031": { //通道繁忙
                        log.info("节点:{0}.{1}", msg.getChain().getNode(), msg.getStatusDesc());
                        break;
                    }
                    case "E030": {
                        break;
                    }
                    case "E032": {
                        log.info("节点:{0},准备关闭通道.", msg.getChain().getNode());
                        closeChannel(msg.getChain());
                        return;
                    }
                    case "0000": {//最后一层
                        switch (msg.getOperation()){

                            // Queued requests are flushed before observers hear about the node. In
                            // multi-channel mode notifyNodeInfo has passed it on (as 900), so only
                            // single-channel mode reaches the notify call below.
                            case Contants.OP_LOGIN: {
                                //队列消息发送，第一次数据推送时使用.
                                processQueue();
                                notifyNodeInfo(msg);
                                processNginxNodes(msg);
                                if(!oneChannel) return;
                                break;
                            }
                            // Returning here keeps OP_CHAIN from reaching adapters.
                            case Contants.OP_CHAIN:{
                                //此消息通知，自动使用新建的多链路初始化数据连接.不需要其它处理并传递.
                                initDataChannels(msg);
                                return;
                            }
                            case Contants.OP_NGINX_NODE:{
                                processNginxNodes(msg);
                                return; //不作任何处理
                            }
                            // Server info is stored before adapters hear about it, so GAME routing
                            // in choiceCorrespondNode already sees the new numbers.
                            case Contants.OP_NOTIFY_SERVER_INFO:{
                                processNotifyServerInfo(msg);
                                messageNotify.notifyObservers(msg);
                                return;
                            }
                            default:
                                break;
                        }
                        // Every other 0000 operation reaches adapters unchanged.
                        messageNotify.notifyObservers(msg); //channelSession有消息监听
                        return;
                    }
                    case "0001": {//连接创建，Channel内部时间 多链路连接时使用
                        // 0001 means a connection came up: its channel is set running and the
                        // single-channel in-progress flag is released.
                        updateChannelStatus(msg);
                        setOneStatus(false);
                        return;
                    }
                    case "E024": { //不合法操作,直接向上层通知业务
                        messageNotify.notifyObservers(msg);
                        return;
                    }
                    default:
                        return;
                }
                if (oneChannel) {
                    log.info("连接已断，重连其它节点.断线节点:{0},", msg.getChain().getNode());
                } else {
                    log.info("节点:{0},通道关闭.", msg.getChain().getNode());
                }
                // Order matters: the channel is closed, the in-progress flag cleared so that
                // startServer is not blocked, a new connection started with the closed node passed
                // as removeNode, and adapters told last.
                closeChannel(msg.getChain());
                setOneStatus(false);
                startServer(msg.getChain().getNode());
                notifyNodeInfo(msg);
            }
        }
    }

    /**
     * 初始化链路，连接成功，接创
     * @param message
     */
    private void updateChannelStatus(Message message){
        // A message whose first envelope is a BottomChainEnvelope marks that sub-channel running,
        // found by node id, chain type and chain number; a first envelope of any other type
        // changes nothing.
        if(message.getEnvelopes().getEnvelope().size()>0){ //底层链路
            if(message.getEnvelopes().getEnvelope().get(0) instanceof BottomChainEnvelope) {
                BottomChainEnvelope bottomChainEnvelope = (BottomChainEnvelope) message.getEnvelopes().getEnvelope().get(0);
                MultipleChain multipleChain = multipleChains.get(GatherTool.covertToNode(bottomChainEnvelope.getNode()).getId());
                Channel channel = multipleChain.getChannel(bottomChainEnvelope.getChainTypeEnum(), bottomChainEnvelope.getChainNo());
                channel.setState(ServiceState.RUNING);
            }
        }else{
            //顶部链路，与设置底层链路一样，第一节点设置为可使用.
            if (oneChannel) {
                channel.setState(ServiceState.RUNING);
            } else {
                Channel channel = getChannelByNode(message.getChain().getNode());
                if (channel != null) {
                    channel.setState(ServiceState.RUNING);
                }
            }
        }
    }


    /**
     * 通道设置完成后，准备通知下属通道进行工作
     * @param channel
     * @param envelopes
     */
    private void sendBottomMessage(Channel channel,Envelope... envelopes){
        // Wraps the envelopes in one new Message in the order given and passes it to the channel's
        // sendBottom.
        Message bottomMessage = new Message();
        for (Envelope envelope : envelopes) {
            bottomMessage.getEnvelopes().getEnvelope().add(envelope);
        }
        channel.sendBottom(bottomMessage);
    }

    /**
     * 内部类
     * zookeeper节点监听.
     */
    private class NodeWatcher implements Observer{
        @Override
        public void update(Observable o, Object arg) {
            // A set argument is a node list: it marks ZooKeeper as connected and replaces the
            // content of nodes.
            if(arg instanceof CopyOnWriteArraySet){
                zookeeperStatus = true;
                CopyOnWriteArraySet<String> values = (CopyOnWriteArraySet<String>)arg;
                log.debug("ChannelManager.节点信息:{0},当前节点:{1}", values, node);
                // nodes is cleared in place, not replaced, so loops over it elsewhere keep their
                // snapshot. An empty report leaves nodes empty and starts nothing.
                nodes.clear(); //先清空再添加;
                if(values.size()==0) return;
                nodes.addAll(values);
                // Filtered nodes are removed before startServer runs, so it does not connect them.
                processFilterNode();
                if(autoStart) startServer(null);
            }else{
                log.info("数组机通知信息:{0}",arg);
            }
        }
    }


    /**
     * 内部类
     * @see java.util.Observable
     */
    private class MessageNotify extends Observable implements Observer {

        @Override
        public void notifyObservers(Object arg) {
            // Observable.notifyObservers does nothing unless the changed flag is set, and it
            // clears the flag afterwards, so setChanged is needed on every call.
            setChanged();
            super.notifyObservers(arg);
        }
        //数据发送
        @Override
        public void update(Observable o, Object arg) {
            // 发送信息.
            try{
                    // Anything an adapter notifies is routed like a request. Exceptions, including
                    // ParameterException for unsupported types, are logged and not passed back to
                    // the adapter.
                    sendRequest(arg);
            }catch (Exception e){
               log.error(e);
            }

        }
    }

    /**
     * 冗余代码:
     * 缓存队列处理:此方法在单通道处理业务断开重新连接后使用.
     * 数据发送守护线程.
     */
    private class QueueTask implements Runnable{
        /**
         * Raw LinkedBlockingQueue; every object taken from it is passed to sendRequest.
         */
        private LinkedBlockingQueue queue =null;
        private String title="";
        private long timeout=100;
        private boolean isSwitch = true;
        QueueTask(LinkedBlockingQueue queue,String title,long timeout){
            this.queue = queue;
            this.title= title;
            this.timeout=timeout;
        }

        public void setSwitch(boolean aSwitch) {
            isSwitch = aSwitch;
        }

        @Override
        public void run() {
            log.debug("开启{0}处理线程,超时设置:{1}ms", title, timeout);
            Object obj=null;
            // Runs until setSwitch(false); the poll timeout bounds each wait, so the loop rechecks
            // the switch after each empty wait of up to timeout ms.
            while(isSwitch){//按超时时间进行poll操作，先进先出
                try {
                    obj = queue.poll(timeout,TimeUnit.MILLISECONDS);
                    if(obj==null) continue; //如果为空，不执行后继操作.
                    if(queue.size()>0) log.debug("从{0}中发送数据,剩{1}件请求未处理.", title,queue.size());
                    sendRequest(obj);
                } catch (InterruptedException e) {
                    // An interrupt is logged, and the loop keeps running while the switch is on.
                    log.error(e);

                }
            }
        }
    }


    /**
     * Builds the channels key from host and port only. The port is turned into a String first so
     * that MessageFormat does not apply number grouping: host h with port 9999 gives "h:9999", not
     * "h:9,999".
     */
    private String parseNode2Key(String value){
        Node node = GatherTool.covertToNode(value);
        node.setNanoTime(0);
        String pattern = "{0}:{1}";
        return MessageFormat.format(pattern,node.getHost(),String.valueOf(node.getPort()));
    }

    private Channel getChannelByNode(String node){
        String key = parseNode2Key(node);
        return channels.get(key);
    }

    /**
     * Checks and puts under the lock so that only one channel per host:port is stored; a key
     * already present returns false and leaves the map as it is.
     */
    private boolean addChannelByNode(String node,Channel channel){
        boolean result =false;
        String key =parseNode2Key(node);
        lock.lock();
        try {

            if( channels.containsKey(key)){
                log.warn("此节点主通道已存在,不在再创建");
                return result;
            }
            channels.put(key,channel);
            result=true;
        }finally {
            lock.unlock();
        }

        return result;
    }

    /**
     * Removes by host:port key and returns the removed channel, or null if none was stored.
     */
    private Channel removeChannelByNode(String node){
        String key = parseNode2Key(node);
        return channels.remove(key);
    }
    private boolean isExistChannelByNode(String node){
        String key = parseNode2Key(node);
        return channels.containsKey(key);
    }

    /**
     * channels.containsKey(node) 业务确保不可先发重操作.
     * @param status
     */
    private void setOneStatus(boolean status ){
        // Changes nothing in multi-channel mode, so oneStatus stays false there.
        lock.lock();
        try {
            if(oneChannel && oneStatus !=status) {
                oneStatus = status;
                log.debug("单通道初始化{0}.", (status ? "已锁定" :"已解锁"));
            }
        }finally {
            lock.unlock();
        }
    }

    /**
     * 过滤处理</>
     * @param values
     * @return
     */
    private List<String> filterNodes(Set<String> values) {
        // Collapses node strings that share host and port into one JSON string per address; when
        // ids differ, the node met later in iteration wins. Null or empty input gives an empty
        // list.
        List<String> list = new ArrayList<>();
        if (values == null || values.size() == 0) return list;
        Map<String, Node> map = new HashMap<>();
        Node node = null;
        Node sub = null;
        String key = null;
        for (String value : values) {
            node = GatherTool.covertToNode(value);
            key = node.getHost() + ":" + node.getPort();
            sub = map.get(key);
            if (sub != null) {
                if (!node.getId().equalsIgnoreCase(sub.getId())) {
                    map.put(key, node);
                }
            } else {
                map.put(key, node);
            }
        }
        Iterator<String> keys = map.keySet().iterator();
        while (keys.hasNext()) {
            list.add(JsonTool.toJson(map.get(keys.next())));
        }
        return list;
    }

    private void processNotifyServerInfo(Message message){
        // The GATHER session ids of the message and of all stored servers feed only the debug log
        // below.
        List<String> list = sessionIdsInMessage(ClientTypeEnum.GATHER,message);
        Map<String,ChannelEnvelope> map = new HashMap<>();
        for (Envelope envelope : message.getEnvelopes().getEnvelope()) {
            if (envelope instanceof ChannelEnvelope) {
                ChannelEnvelope channelEnvelope = (ChannelEnvelope) envelope;
                Node node = GatherTool.covertToNode(channelEnvelope.getChain().getNode());
                // Keyed by the node id of each envelope's chain. putAll overwrites entries for
                // servers in this message and keeps the others until closeChannel removes them.
                map.put(node.getId(),channelEnvelope);
            }
        }
        serverInfo.putAll(map);
        log.debug("打印:{0}:{1}                 {2}",ClientTypeEnum.GATHER,JsonTool.toJson(list),sessionIdsOfServers(ClientTypeEnum.GATHER));
    }

    private List<String> sessionIdsInMessage(ClientTypeEnum clientTypeEnum,Message message){
        List<String> list = new ArrayList<>();
        // Only messages from a GAME client are read; any other client type gives an empty list.
        if (!message.getChain().getClientType().equalsIgnoreCase(ClientTypeEnum.GAME.getCode())) {
            return list;
        }
        for (Envelope envelope : message.getEnvelopes().getEnvelope()) {
            if (envelope instanceof ChannelEnvelope) {
                ChannelEnvelope channelEnvelope = (ChannelEnvelope) envelope;
                Set<Chain> chains = channelEnvelope.getChains().get(clientTypeEnum.getCode());
                for (Chain chain : chains) {
                    list.add(chain.getSessionID());
                }
            }
        }
        return list;
    }

    private List<String> sessionIdsOfServers(ClientTypeEnum clientTypeEnum){
        List<String> list = new ArrayList<>();
        // Copied to an array first so that the loop reads a fixed set of envelopes.
        ChannelEnvelope[] envelopes = serverInfo.values().toArray(new ChannelEnvelope[0]);
        for (ChannelEnvelope envelope : envelopes) {
            Set<Chain> chains = envelope.getChains().get(clientTypeEnum.getCode());
            for (Chain chain : chains) {
                list.add(chain.getSessionID());
            }
        }
        return list;
    }
    /**
     * 判断目标节点是否有对应的客户端类型
     * @param clientTypeEnum
     * @param channelEnvelope
     * @return
     */
    private boolean hasExistClient(ClientTypeEnum clientTypeEnum,ChannelEnvelope channelEnvelope){

        // Null means no info is stored for the server, which counts as having no client of any
        // type.
        if(channelEnvelope ==null) return false;
        // Each type maps to its own count field, and a count above zero means the server has such
        // a client; an unlisted type gives false.
        switch (clientTypeEnum){
            case GATHER: return channelEnvelope.getGatherNum() >0;
            case SCHEDULE: return channelEnvelope.getScheduleNum() >0;
            case SERVER: return channelEnvelope.getServerNum() >0;
            case VALIDATION: return channelEnvelope.getValidationNum() >0;
            case GAME: return channelEnvelope.getGameNum() >0;
            case CENTRAL: return channelEnvelope.getCentralNum() >0;
            case API: return channelEnvelope.getApiNum() >0;
            default:return false;
        }
    }
    private String randomServer(ClientTypeEnum clientTypeEnum,String excludeId){
        List<String> list = fetchServer(clientTypeEnum,excludeId);
        // Returns null when no other server has that client type; otherwise picks evenly among the
        // candidates.
        if(list.size()==0) return null;
        int index = random.nextInt(list.size());
        return list.get(index);
    }

    private List<String> fetchServer(ClientTypeEnum clientTypeEnum,String excludeId){
        // Walks the server ids, skipping excludeId case-insensitively, and collects the node
        // string of each server whose envelope reports the client type. For servers a and b that
        // both have gatherers, excluding a yields only b's node.
        Iterator<String> keys = serverInfo.keySet().iterator();
        String key=null;
        List<String> list = new ArrayList<>();
        ChannelEnvelope channelEnvelope = null;
        while (keys.hasNext()) {
            key = keys.next();
            //排除当前的一个
            if(key.equalsIgnoreCase(excludeId)) continue;
            channelEnvelope = serverInfo.get(key);
            if(hasExistClient(clientTypeEnum,channelEnvelope)){
                list.add(channelEnvelope.getChain().getNode());
            }
        }
        return list;
    }


    /**
     * node根据情况调整节点.
     * @param value
     * @return
     */
    private String choiceCorrespondNode(String value,String operation){
        // Only GAME clients are redirected: when the current server has no GATHER client, a random
        // other server that has one is used. If there is none, the current server is kept.
        ClientTypeEnum clientTypeEnum = EnumTool.enumOf(ClientTypeEnum.class,sysConfig.getClientType());
        Node node = GatherTool.covertToNode(value);
        switch (clientTypeEnum) {
            case GAME: {
                // A server with no stored info counts as having no gatherer, so requests for it
                // are redirected as well.
                boolean hasServerNode = hasExistClient(ClientTypeEnum.GATHER,serverInfo.get(node.getId()));
                //首先确保gather存在.
                if(!hasServerNode){
                    log.warn("当前服务端没有采集端,切换至:");
                    String other = randomServer(ClientTypeEnum.GATHER,node.getId());
                    if (other == null || other.trim().equalsIgnoreCase("")) {
                        //没有其它服务端有采集端时,保留当前节点
                        log.error("游戏中心请求最新赔率,没有可用服务端,no gather.");
                        break;
                    }
                    value = other;
                    Node sub = GatherTool.covertToNode(value);
                    log.warn("node.change,服务端无采集端:{0}:{1},切换至:{2}:{3}", node.getHost(), String.valueOf(node.getPort()), sub.getHost(), String.valueOf(sub.getPort()));
                }
                break;
            }
            default: {
                break;
            }
        }
        return value;
    }
}
