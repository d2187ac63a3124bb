/*
 * Starts the server's alert, parameter and result-consumer handlers on a shared five-thread
 * scheduled pool.
 */
package org.cynevel.gather.commons.server.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.commons.server.handler.ResultConsumerHandler;
import org.cynevel.gather.commons.server.handler.ScheduleAlertHandler;
import org.cynevel.gather.commons.server.handler.ScheduleParamHandler;

/** 线程的启动与管理。为配置系统线程*/
public class ThreadHandlerManager {

    private ScheduledExecutorService executor;
    private Log log = LogFactory.getLog(this.getClass());

    /**
     * Static so other classes reach the same instance; MessageNotify calls
     * alertTask.startMainServer when a link drops.
     */
    public final static ScheduleAlertHandler alertTask = new ScheduleAlertHandler();
    public final static ScheduleParamHandler paramTask = new ScheduleParamHandler();

    public ThreadHandlerManager() {
        executor = Executors.newScheduledThreadPool(5);
    }

    /**
     * submit runs each task once, not periodically; calling start again submits all three again.
     */
    public void start() {
        //警报任务线程
    	executor.submit(alertTask);
        //主动接受参数设置线程
    	executor.submit(paramTask);
        //结果消费者线程
    	executor.submit(new ResultConsumerHandler());
    }

}
