/*
 * Boots a Netty server that exchanges serialized Java objects and registers itself in ZooKeeper.
 * main calls init, which sets the default time zone, loads the Spring context, reads ChannelConfig
 * and hands a ZookeeperWatcher, observed by GatherWatcher, to a single-thread executor. On a
 * watcher notification the observer moves level from 0 to 1 and calls start. start binds the port,
 * registers nodes with NodeManager and ZooKeeper, sets level to 2, starts the thread manager and
 * MutualCall, then blocks until the server channel closes. If start fails before level 2, level
 * stays 1 and a later notification calls start again.
 */
package org.cynevel.gather.commons.server.service;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.PooledByteBufAllocator;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.serialization.ClassResolvers;
import io.netty.handler.codec.serialization.ObjectDecoder;
import io.netty.handler.codec.serialization.ObjectEncoder;
import io.netty.handler.timeout.IdleStateHandler;
import io.netty.util.ResourceLeakDetector;

import java.net.BindException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.commons.spring.utils.SpringTool;
import org.cynevel.gather.api.net.NetSocket;
import org.cynevel.gather.api.tool.ChannelConfig;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.api.zookeeper.watcher.ZookeeperWatcher;
import org.cynevel.gather.commons.server.handler.ServerHandler;
import org.cynevel.gather.commons.server.manager.NodeManager;
import org.cynevel.gather.commons.server.manager.ThreadHandlerManager;
import org.cynevel.gather.commons.server.mutual.MutualCall;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class GatherServer{
    /**
     * Default only; init overwrites it with the configured port before start can run.
     */
    public int port = 9999;
    private String host = "";
    private Log log = org.cynevel.commons.log.LogFactory.getLog(getClass());
    private ThreadHandlerManager threadHandlerManager;
    /**
     * Set to "host:port" in init and passed with each Nginx node to NodeManager.
     */
    private String producer = "";
    /**
     * Holds the path returned by the most recent watcher.addNode call.
     */
    private String zookeeperNode = "";
    private String parentNode = "/gather";
    private ZookeeperWatcher watcher;
    private ChannelConfig config;
    /**
     * Runs the watcher; shut down when start exits.
     */
    private ExecutorService executor = null;
    //0: 初始; 1: Zookeeper已启动; 2: 服务已启动
    private int level = 0;
    /**
     * Accept-group thread count: on a 4-core machine this is 8 threads.
     */
    private static final int BOSS_GROUP_SIZE = 2 * Runtime.getRuntime().availableProcessors();
    /**
     * One random id per process, shared by every Node this server registers.
     */
    private String id = UUID.randomUUID().toString();

    private void initContext() {
        log.info("初始化Spring上下文");
        new ClassPathXmlApplicationContext("classpath*:conf/server-app.xml");
    }

    /**
     * Must run before start, which reads config, watcher, host and threadHandlerManager; the
     * watcher is submitted last so these fields are set before any notification can trigger start.
     */
    private void init() {
        log.info("设置当前时区为:GMT-04:00");
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-04:00"));
        NetSocket.filterSerialClasses();
        initContext();
        config = SpringTool.getBean(ChannelConfig.class);
        port = config.getPort();
        watcher = new ZookeeperWatcher(config.getZookeeperUrl(), config.getZookeeperNode(), config.getZookeeperNodePrefix());
        watcher.addObserver(new GatherWatcher());
        threadHandlerManager = new ThreadHandlerManager();
        try {
            host = InetAddress.getLocalHost().getHostAddress().toString();
            producer = host + ":" + port;
        } catch (UnknownHostException e) {
            log.error(e);
            System.exit(1);
        }
        executor = Executors.newSingleThreadExecutor();
        executor.submit(watcher);
    }

    private void start() {
        final ReentrantLock lock = new ReentrantLock();
        EventLoopGroup bossGroup = new NioEventLoopGroup(BOSS_GROUP_SIZE);
        // The second group serves I/O for accepted connections, so one thread handles all of them.
        EventLoopGroup workGroup = new NioEventLoopGroup(1);
        try {
            ServerBootstrap bootstrap = new ServerBootstrap();
            bootstrap.group(bossGroup, workGroup);
            bootstrap.channel(NioServerSocketChannel.class);
            bootstrap.localAddress(this.port);
            bootstrap.option(ChannelOption.SO_BACKLOG, 2048);
            bootstrap.option(ChannelOption.TCP_NODELAY, true);
            bootstrap.childOption(ChannelOption.SO_KEEPALIVE, true);
            // A channel turns unwritable once more than 2097152 bytes are queued and writable
            // again below 32768 bytes.
            bootstrap.childOption(ChannelOption.WRITE_BUFFER_HIGH_WATER_MARK, 2*1024*1024);
            bootstrap.childOption(ChannelOption.WRITE_BUFFER_LOW_WATER_MARK, 32*1024);
            bootstrap.option(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT);
            bootstrap.childOption(ChannelOption.ALLOCATOR, PooledByteBufAllocator.DEFAULT);
            bootstrap.childHandler(new ChannelInitializer<SocketChannel>() {
                @Override
                protected void initChannel(SocketChannel ch) throws Exception {
                    // Inbound data passes decoder, idle check, then ServerHandler; replies from
                    // ServerHandler go out through ObjectEncoder; frames over MAX_FRAME_LENGTH are
                    // rejected by the decoder.
                    ch.pipeline().addLast(new ObjectDecoder(NetSocket.MAX_FRAME_LENGTH,ClassResolvers.weakCachingConcurrentResolver(this.getClass().getClassLoader())));
                    //读空闲超过600秒触发空闲事件
                    ch.pipeline().addLast(new IdleStateHandler(600, 0, 0, TimeUnit.SECONDS));
                    ch.pipeline().addLast(new ObjectEncoder());
                    ch.pipeline().addLast(new ServerHandler());
                    ResourceLeakDetector.setLevel(ResourceLeakDetector.Level.ADVANCED);
                }
            });
            lock.lock();
            // sync blocks until binding finishes and rethrows a bind failure, which reaches the
            // BindException branch.
            ChannelFuture f = bootstrap.bind(port).sync();
            List<Node> filterNodes = new ArrayList<>();
            if (f.channel().isOpen() && f.isSuccess()) {
                log.info("采集服务启动成功!");
                if (config.isNginx()) {
                    String[] nodes = config.getNodes();
                    log.debug("节点前辍:{0}", JsonTool.toJson(nodes));
                    if (nodes != null && nodes.length > 0) {
                        // These locals shadow the host and port fields inside the loop, which is
                        // why the server's own node below reads this.host.
                        String host = "";
                        int port = 0;
                        int index;
                        for (String data : nodes) {
                            index = data.lastIndexOf(":");
                            // Entries with no colon or fewer than two characters before it stop
                            // the process; a non-numeric port throws and lands in the general
                            // catch.
                            if (index > 1) {
                                host = data.substring(0, index);
                                port = Integer.parseInt( data.substring(index + 1));
                                Node node = new Node(id, host, port, config.getVersion(), config.isNginx());
                                filterNodes.add(node);
                                NodeManager.getInstance(config.isNginx()).addNode(node, producer);
                                zookeeperNode = watcher.addNode("public", JsonTool.toJson(node));
                                log.info("注册到zookeeper,节点:{0},值:{1}", zookeeperNode, JsonTool.toJson(node));
                            } else {
                                log.error("Nginx节点格式有误.正确格式: {0}", "domain(ip):port");
                                System.exit(1);
                            }
                        }
                    }
                }
                // The server's own address is always registered with the Nginx flag false, under
                // "inner" when Nginx nodes exist, otherwise under the configured prefix.
                Node node = new Node(id, this.host, port, config.getVersion(), false);
                filterNodes.add(node);
                NodeManager.getInstance(config.isNginx()).addNode(node);
                zookeeperNode = watcher.addNode(config.isNginx() ? "inner" : config.getZookeeperNodePrefix(), JsonTool.toJson(node));
                log.info("注册到zookeeper,节点:{0},值:{1}", zookeeperNode, JsonTool.toJson(node));
                // Set before the blocking calls so later watcher notifications return at once
                // instead of starting a second server.
                level = 2;
                this.daemon();
                // MutualCall receives every node registered above, Nginx ones first, then this
                // server's own.
                this.initMutualCall(filterNodes);
                // Blocks the calling thread until the server channel closes; the finally block
                // then releases both event loop groups, the watcher and the executor.
                f.channel().closeFuture().sync();
            }
        } catch (BindException bindException) {
            log.error("端口已经被使用:{0}", port);
            watcher.shutdown();
            executor.shutdown();
        } catch (Exception e) {
            log.error(e);
        } finally {
            lock.unlock();
            bossGroup.shutdownGracefully();
            workGroup.shutdownGracefully();
            watcher.shutdown();
            executor.shutdown();
        }
    }

    public void daemon() throws InterruptedException {
        threadHandlerManager.start();
    }

    /**
     * Only initializes; serving begins when the watcher's first notification reaches
     * GatherWatcher.
     */
    public static void main(String[] args) {
        GatherServer gather = new GatherServer();
        gather.init();
    }

    private void initMutualCall(List<Node> nodes) {
        log.info("服务互联互通.初始化...");
        MutualCall call = MutualCall.getInstance(nodes);
        call.init();
    }

    private class GatherWatcher implements Observer {

        @Override
        public synchronized void update(Observable o, Object arg) {
            // Once the server is running, notifications are ignored; synchronized keeps two
            // notifications from both passing this check.
            if (level == 2) return;
            ReentrantLock lock = new ReentrantLock();
            try {
                lock.lock();
                if (level == 0) {
                    level = 1;
                    log.debug("监测到Zookeeper已经启动成功.");
                }
            } finally {
                lock.unlock();
            }
            try {
                // start blocks for the server's lifetime, so this update call does not return
                // while the server is serving.
                if (level == 1) start();
            } catch (Exception e) {
                log.error(e, "连接服务器");
            }
        }
    }

}
