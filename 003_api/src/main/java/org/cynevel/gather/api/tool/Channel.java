package org.cynevel.gather.api.tool;

import java.util.Observable;
import java.util.Observer;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

import org.cynevel.gather.api.exception.NetException;
import org.cynevel.gather.api.net.NetSocket;
import org.cynevel.gather.api.net.ServiceState;
import org.cynevel.gather.model.contant.ChainTypeEnum;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.message.Message;

/**
 * Channel模型
 * 
 **/
public class Channel extends Observable implements Runnable {

	/** socket连接 */
	private NetSocket socket;

	/** 连接的handle */
	private volatile ChannelHandler handle;

	/** 连接的配置 */
	private ChannelConfig config;

	/** 观察者 */
	private Observer observer;

	/** 连接的状态 */
	private int state = ServiceState.STARTING;

	/** 状态锁 */
	private final ReentrantLock lock = new ReentrantLock();

	/** 链表类型 */
	private ChainTypeEnum chainTypeEnum = ChainTypeEnum.MIX;

	/** 监听的数据队列 */
	private final Queue<Object> queue = new ConcurrentLinkedQueue<Object>();

	/**
	 * 构造方法
	 * 
	 * @param config
	 *            配置参数
	 * @param observer
	 *            观察者
	 */
	public Channel(ChannelConfig config, Observer observer) {
		this.config = config;
		this.observer = observer;
	}

	/**
	 * 初始化信息
	 */
	private void init() {
		try {
			this.handle = new ChannelHandler(config);
			this.handle.addObserver(observer);
			handQueue();
			this.addObserver(observer);
			this.socket = new NetSocket(config.getIp(), config.getPort());
			this.socket.addChannelHandler(handle);
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * 发送请求
	 * 
	 * @param request
	 */
	public void sendRequest(Object request) {
		this.handle.sendMessage(request);
	}

	/**
	 * 返回是否吞吐自由
	 * 
	 * @return
	 */
	public boolean isWritable() {
		return this.handle.returnWritable();
	}

	/**
	 * 是否繁忙: not running (state 2) or not writable (not logged in yet, or the socket is full)
	 * 
	 * @return
	 */
	public boolean isBusy() {
		return state != ServiceState.RUNING || !isWritable();
	}

	/**
	 * 发送Bottom指令: queued until init has made the handle; synchronized with handQueue, so a
	 * request is never queued after the drain
	 * 
	 * @param request
	 */
	public synchronized void sendBottom(Object request) {
		if (handle == null) {
			queue.add(request);
		} else {
			this.handle.sendBottom(request);
		}
	}

	private synchronized void handQueue() {
		while (queue.size() > 0) {
			handle.sendBottom(queue.poll());
		}
	}

	/**
	 * 线程运行
	 */
	@Override
	public void run() {
		try {
			this.init();
			this.socket.connect();
		} catch (Exception e) {
			// 输出错误到监听器中
			Message message = new Message();
			Chain chain = new Chain(config.getNode(), config.getClientType());
			message.setChain(chain);
			message.setStatus("E031");
			message.setStatusDesc(e.getMessage());
			setChanged();
			notifyObservers(message);
			throw new NetException(e.getMessage());
		}
	}

	/**
	 * 获取连接状态
	 * 
	 * @return
	 */
	public int getState() {
		return state;
	}

	/**
	 * 设置连接状态
	 * 
	 * @param state
	 */
	public void setState(int state) {
		lock.lock();
		try {
			this.state = state;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 平滑关闭
	 */
	public void shutdownGracefully() {
		Message message = new Message();
		Chain chain = new Chain(config.getNode(), config.getClientType());
		chain.setChainTypeEnum(chainTypeEnum);
		message.setChain(chain);
		message.setStatus("E032");
		message.setStatusDesc("准备关闭通道.");
		setChanged();
		notifyObservers(message);
	}

	/**
	 * 关闭操作
	 */
	public boolean shutdown() {
		lock.lock();
		try {
			if (getState() == ServiceState.STOPED) {
				return false;
			}
			deleteObserver(observer);
			// The handle is made only when run starts.
			if (handle != null) {
				handle.deleteObserver(observer);
			}
			if (socket != null) {
				socket.shutdown();
			}
			setState(ServiceState.STOPED);
		} finally {
			lock.unlock();
		}
		return true;
	}

	/**
	 * 获取配置信息
	 * 
	 * @return
	 */
	public ChannelConfig getConfig() {
		return config;
	}

	/**
	 * 获取通道类型
	 * 
	 * @return
	 */
	public ChainTypeEnum getChainTypeEnum() {
		return chainTypeEnum;
	}

	/**
	 * 设置通道类型
	 * 
	 * @param chainTypeEnum
	 */
	public void setChainTypeEnum(ChainTypeEnum chainTypeEnum) {
		this.chainTypeEnum = chainTypeEnum;
	}

}
