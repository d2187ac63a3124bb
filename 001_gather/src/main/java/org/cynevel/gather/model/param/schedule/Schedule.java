/*
 * Holds the configuration of one scheduled gathering job: a job expression, the initial, default
 * and further work flows, the accounts to use, start and end times, priority, thread and daemon
 * settings, and a free-form parameter map.
 */
package org.cynevel.gather.model.param.schedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cynevel.gather.model.param.base.BaseSchedule;
import org.cynevel.gather.model.param.envelope.AccountEnvelope;
import org.cynevel.gather.model.param.envelope.WorkFlowEnvelope;

/**
 * 创建uid
 * 所属大类uid
 * 状态
 * 采集模块类型 多个模块限制约束
 * 是否启动类型 立即执行
 * 采集的技术要求 多个模块限制约束
 */
public class Schedule extends BaseSchedule {

    private static final long serialVersionUID = 5579150139840330250L;

    private String jobExpression;

    private WorkFlowEnvelope initFlow;

    private WorkFlowEnvelope defaultFlow;

    private List<WorkFlowEnvelope> workFlows = new ArrayList<>();

    private String status;

    private String workStatus;

    private boolean onceTask;

    private String endTime;

    private String startTime;

    /**
     * With these defaults a new schedule runs immediately and not as a daemon; the collections
     * start empty rather than null.
     */
    private boolean immediateExecution = true;

    private List<AccountEnvelope> accounts = new ArrayList<>();

    private int priority;

    private boolean daemon = false;

    private String daemonName;

    private int threadCategory;

    private String threadName;

    private Map<String,Object> params = new HashMap<>();
}
