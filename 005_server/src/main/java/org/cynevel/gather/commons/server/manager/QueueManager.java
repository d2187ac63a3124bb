/*
 * Holds the server's shared work queues as one lazily created instance and routes validation work
 * between gather and validator clients. addValidation sends an envelope to a randomly chosen
 * online validator channel, or parks it in a bounded queue when none is online.
 * sendWaitingValidations later feeds parked envelopes back through addValidation.
 * addValidationResult forwards a finished validation to the gather channel of the envelope's
 * session and clears the entry that addValidation recorded on the validator. Every channel lookup
 * goes through the static maps of ChannelManager.
 */
package org.cynevel.gather.commons.server.manager;

import java.util.Random;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.model.contant.Contants;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.envelope.ValidationEnvelope;
import org.cynevel.gather.model.param.message.Message;

/**
 * @Description: 队列缓存管理。
 */
public class QueueManager {

    private Log log = LogFactory.getLog(this.getClass());

    /**
     * 调度任务缓存队列大小
     */
    private int queueSize = 100;
    /** 验证任务缓存队列大小*/
	private int validationQueueSize = 100;
    
    /**
     * Capacity is 100, because field initializers have run before the constructor reads queueSize;
     * put blocks while the queue is full and take blocks while it is empty.
     */
    private ArrayBlockingQueue queue; /** 调度任务信息*/
    private LinkedBlockingDeque resultQueue;    /** 任务采集结果队列*/
    private LinkedBlockingDeque channelQueue;    /** 服务端积压任务的客户端channel*/
	private ArrayBlockingQueue validationQueue; /** 采集结果、待验证队列*/
	private ArrayBlockingQueue validationResultQueue; /** 验证结果队列*/

    /** 懒汉式单例模式*/
    private static volatile QueueManager instance = null;
    private final Random random = new Random();

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock once the
     * instance is published, and the second null check stops two racing first callers from each
     * building an instance.
     */
    public static QueueManager getInstance() {
        if (instance == null) {
            synchronized (QueueManager.class) {
                if (instance == null) {
                    instance = new QueueManager();
                }
            }
        }
        return instance;
    }

    private QueueManager() {
        queue = new ArrayBlockingQueue(queueSize);
        resultQueue = new LinkedBlockingDeque();
        channelQueue = new LinkedBlockingDeque();
        validationQueue = new ArrayBlockingQueue(validationQueueSize);
		validationResultQueue = new ArrayBlockingQueue(validationQueueSize);
    }

    /**
     * Blocks the caller while 100 schedules are pending, until takeSchedule frees a slot.
     */
    public void addSchedule(Object object) throws InterruptedException {
        queue.put(object);
    }

    public Object takeSchedule() throws InterruptedException {
        return queue.take();
    }

    public LinkedBlockingDeque getResultQueue() {
        return resultQueue;
    }

    public LinkedBlockingDeque getChannelQueue() {
        return channelQueue;
    }

	public void addValidation(ValidationEnvelope validation) throws InterruptedException {
    	/** 随机验证端处理*/
		//1,有验证端在线 , 选择一个验证端发送验证请求；
		//2,现在没有验证端在线，放入ValidationQueue，进行处理；
    	if (ChannelManager.validateChannels.size() > 0) {
    		log.debug("当前连接的验证端信息如下:", ChannelManager.validateChannels.size());
    		// The map values are copied into an array first, so the random index picks one of them.
    		Channel[] channels = ChannelManager.validateChannels.values().toArray(new Channel[0]);
    		// random.nextInt needs a bound of at least 1, which the size check above provides;
    		// with 3 validators, index is 0, 1 or 2.
    		int size = channels.length;
    		//随机数0..size-1
    		int index = random.nextInt(size);
    		Channel channel = channels[index];
    		validation.setNode(channel.getChain().getNode());
    		log.debug("D.校验.验证端:{0},采集端:{1}", channel.getChain().getSessionID(), validation.getChain().getSessionID());
    		Message message = new Message();
    		message.setOperation(Contants.OP_VALIDATE);
    		message.getChain().setClientType("C_VALIDATION");
    		message.setStatus("0000");
    		message.getEnvelopes().getEnvelope().add(validation);
    		channel.getCtx().writeAndFlush(message);
    		// The key is the session ID and thread ID joined by a dash, so session s1 and thread 3
    		// give s1-3; addValidationResult removes the same key.
    		channel.getTasks().put(validation.getChain().getSessionID()+"-"+validation.getThreadID(), validation);
    	} else {
    		log.debug("当前没有验证端可处理.放入ValidationQueue.进行处理。");
			// Blocks once 100 validations are waiting.
			validationQueue.put(validation);
			log.debug("待验证数量:{0}", validationQueue.size());
		}

	}

	public Object takeValidation() throws InterruptedException {
		return validationQueue.take();
	}

	/** 验证端登录后: the validations that waited while no validator was online go out, while one is online. */
	public void sendWaitingValidations() throws InterruptedException {
		// Stops when the queue is empty or no validator is online; if validators drop out
		// mid-loop, addValidation puts the polled envelope back at the tail of validationQueue and
		// the next size check ends the loop.
		for (Object validation; ChannelManager.validateChannels.size() > 0 && (validation = validationQueue.poll()) != null; ) {
			addValidation((ValidationEnvelope) validation);
		}
	}

	/**
	 * If the envelope's session has no gather channel, nothing is sent and the validator's task
	 * entry is left in place.
	 */
	public void addValidationResult(ValidationEnvelope validation, Chain chain) throws InterruptedException {
		Channel channel = ChannelManager.gatherChannels.get(validation.getChain().getSessionID());
		if (channel != null) {
			Message message = new Message();
			message.setOperation(Contants.OP_VALIDATE_RETURN);
			message.getChain().setClientType("C_GATHER");
			message.setStatus("0000");
			message.getEnvelopes().getEnvelope().add(validation);
			log.debug("contect.removed:{0}", channel.getCtx().isRemoved());
			if (!channel.getCtx().isRemoved()) {
				channel.getCtx().writeAndFlush(message);
			}
			log.debug("返回验证结果:channel:{0}", channel.getChain().getSessionID());
			// The chain argument names the validator that returned the result, so its tasks map is
			// the one addValidation wrote to.
			channel = ChannelManager.validateChannels.get(chain.getSessionID());
			//从验证端移除已处理任务
			channel.getTasks().remove(validation.getChain().getSessionID() + "-" + validation.getThreadID());
		}
	}

	public Object takeValidationResult() throws InterruptedException {
    	log.debug("完成验证数量:{0}", validationResultQueue.size());
		return validationResultQueue.take();
	}
}
