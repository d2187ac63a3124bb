/*
 * Holds four unbounded LinkedBlockingDeques in a lazily created singleton: three of Channel
 * objects (data, command and all channels) and one of node strings. Each getter returns the live
 * deque itself, so every caller shares and changes the same queues.
 */
package org.cynevel.gather.api.manager;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.locks.ReentrantLock;

import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.api.tool.Channel;

/**
 * 存放队列
 */
public class QueueManager {

    /**
     * Created lazily on the first getInstance call, since the constructor is private. Volatile, so
     * no thread sees the instance before its deques are set.
     */
    private static volatile QueueManager instance = null;

    private static Log log = LogFactory.getLog(QueueManager.class);

    // 通道队列进行操作的锁
    private final ReentrantLock lock = new ReentrantLock();

    // 数据管道队列
    private LinkedBlockingDeque<Channel> dataQueue;
    // 命令管道队列
    private LinkedBlockingDeque<Channel> commandQueue;

    private LinkedBlockingDeque<Channel> allChannelsQueue;

    // 节点队列
    private LinkedBlockingDeque<String> nodesQueue;

    /**
     * 获取类的单例实例
     *
     * @return 返回QueueManager的单例实例
     */
    public static QueueManager getInstance() {
        // Double-checked locking on the class; the volatile field makes the unlocked first check
        // see a fully built instance.
        if (instance == null) {
            synchronized (QueueManager.class) {
                if (instance == null) {
                    instance = new QueueManager();
                }
            }
        }

        return instance;
    }

    /**
     * 内部使用
     */
    private QueueManager() {
        // Built without a capacity, so puts never block, and only takes block while a deque is
        // empty.
        this.dataQueue = new LinkedBlockingDeque<Channel>();
        this.commandQueue = new LinkedBlockingDeque<Channel>();
        this.allChannelsQueue = new LinkedBlockingDeque<Channel>();
        this.nodesQueue = new LinkedBlockingDeque<String>();
    }

    /**
     * 获取所有节点列表
     */
    public LinkedBlockingDeque<String> getNodesQueue() {
        return nodesQueue;
    }

    /**
     * 获取数据队列
     */
    public LinkedBlockingDeque<Channel> getDataQueue() {
        return dataQueue;
    }

    /**
     * 获取命令队列
     */
    public LinkedBlockingDeque<Channel> getCommandQueue() {
        return commandQueue;
    }

    /**
     * Returned directly like the other deques, so every holder sees additions and removals.
     */
    public LinkedBlockingDeque<Channel> getAllChannelsQueue() {
        return allChannelsQueue;
    }
}
