/*
 * Holds shared business-analysis state in a lazily created singleton: a 20-thread executor, one
 * thread pool per node keyed by host and port, a count of open channels per node ID, the ZooKeeper
 * watcher and an NginxNodeEnvelope. handlerGetMapExecutor creates a node's pool on demand,
 * checkChannelStart decrements its channel count, and removeMapExecutor drops both entries. Map
 * updates run under one ReentrantLock, and destroy shuts down the watcher and every executor.
 */
package org.cynevel.gather.api.manager;

import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

import org.cynevel.gather.api.tool.GatherTool;
import org.cynevel.gather.api.zookeeper.Node;
import org.cynevel.gather.api.zookeeper.watcher.ZookeeperWatcher;
import org.cynevel.gather.model.param.envelope.NginxNodeEnvelope;

/**
 * 公用的业务数据，做业务分析用
 */
public class BusinessManager {

    // 线程池大小
    private int poolSize = 300;

    /**
     * Created lazily on the first getInstance call, since the constructor is private. Volatile, so
     * no thread sees the instance before its maps and executor are set.
     */
    private static volatile BusinessManager instance = null;

    /**
     * Makes the check-then-act steps on channelSize and mapExecutor atomic, which the concurrent
     * maps alone do not.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * 节点key的格式：host-port
     */
    private String keyformat = "{0}-{1}";

    // 每个节点启用的channel数量
    private Map<String, Integer> channelSize;

    // zk 监听器
    private ZookeeperWatcher watcher;

    private ExecutorService executor;

    /**
     * Keyed by the host-port string, while channelSize is keyed by node ID.
     */
    private Map<String, ExecutorService> mapExecutor;

    private NginxNodeEnvelope o2iEnvelope = new NginxNodeEnvelope();

    public static BusinessManager getInstance() {
        // The outer test skips locking once the instance exists; the inner one stops two racing
        // threads from each constructing one.
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new BusinessManager();
                }
            }
        }

        return instance;
    }

    private BusinessManager() {
        channelSize = new ConcurrentHashMap<String, Integer>();
        mapExecutor = new ConcurrentHashMap<String, ExecutorService>();
        // Shared by all callers, separate from the per-node pools, and replaceable through
        // setExecutor.
        executor = Executors.newFixedThreadPool(20);
    }

    /**
     * 处理获取线程池
     */
    public ExecutorService handlerGetMapExecutor(Node node) {
        String nodeKey = MessageFormat.format(keyformat, node.getHost(), node.getPort());

        // Holding the lock makes the lookup and put one step, so two callers for the same node
        // cannot each create a pool.
        lock.lock();
        try {
            ExecutorService executor = mapExecutor.get(nodeKey);
            if (executor == null) { // 如果线程池不存在，则生成
                // Reads poolSize at creation, so setPoolSize affects only pools created
                // afterwards.
                mapExecutor.put(nodeKey, Executors.newFixedThreadPool(poolSize));
            }
        } finally {
            lock.unlock();
        }

        return getMapExecutor(node);
    }

    /**
     * 查看通道是否可以关闭
     */
    public boolean checkChannelStart(String node) {
        lock.lock();
        try {
            // 判断这个channel所在的节点，是否连接数量为0.如果是就关闭
            Node sub = GatherTool.covertToNode(node);
            Integer size = channelSize.get(sub.getId());
            // A null or zero count leaves the map untouched and gives false. For example, a count
            // of 2 becomes 1 and gives false, and a count of 1 becomes 0 and gives true.
            if (size != null && size > 0) {
                channelSize.put(sub.getId(), --size);
                size = channelSize.get(sub.getId());
                if (size > 0) {
                    return false;
                } else {
                    return true;
                }
            }

            return false;
        } finally {
            lock.unlock();
        }
    }

    /**
     * 销毁，回收资源: the watcher and every thread pool
     */
    public void destroy() {
        // Throws NullPointerException if setWatcher was never called, and then no executor is
        // stopped.
        watcher.shutdown();
        executor.shutdownNow();
        for (ExecutorService service : mapExecutor.values()) {
            service.shutdownNow();
        }
    }

    public void setPoolSize(int poolSize) {
        this.poolSize = poolSize;
    }

    public Map<String, Integer> getChannelSize() {
        return channelSize;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void setExecutor(ExecutorService executor) {
        this.executor = executor;
    }

    public ExecutorService getMapExecutor(Node node) {
        String nodeKey = MessageFormat.format(keyformat, node.getHost(), node.getPort());
        return mapExecutor.get(nodeKey);
    }

    public ExecutorService removeMapExecutor(Node node) {
        lock.lock();
        try {
            // Both entries go under the lock; the returned pool is not shut down here.
            channelSize.remove(node.getId());
            String nodeKey = MessageFormat.format(keyformat, node.getHost(), node.getPort());
            return mapExecutor.remove(nodeKey);
        } finally {
            lock.unlock();
        }
    }

    public ZookeeperWatcher getWatcher() {
        return watcher;
    }

    public void setWatcher(ZookeeperWatcher watcher) {
        this.watcher = watcher;
    }

    public NginxNodeEnvelope getO2iEnvelope() {
        return o2iEnvelope;
    }
}
