/*
 * Loads default system parameters into two public maps, alertParam from the MIN_CLIENT_NODE group
 * and resultParam from the TODAYFLOW_VALID_TIME group, then logs that it has finished.
 */
package org.cynevel.gather.commons.server.handler;

import java.util.HashMap;
import java.util.Map;

import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.model.cache.ParamTool;
import org.cynevel.gather.model.contant.GatherParamEnum;
import org.cynevel.model.sys.po.SysParam;

/**
 * 服务端参数配置初始化
 */
public class ScheduleParamHandler implements Runnable {

    private Log log = LogFactory.getLog(ScheduleAlertHandler.class);
    /**
     * Each init call replaces the map object rather than filling it, so code holding the old
     * reference keeps the old values.
     */
    public Map<String,SysParam> alertParam=new HashMap<String, SysParam>();
    public Map<String,SysParam> resultParam=new HashMap<String, SysParam>();

    public void run() {
        initAlertParam();
        initResultParam();
        log.info("[System].初始化服务端参数.完成");
    }

    public void initAlertParam(){
        // The enum value selects which default parameter group ParamTool returns.
        alertParam= ParamTool.getDefaultSysParams(GatherParamEnum.MIN_CLIENT_NODE);
    }

    public void initResultParam(){
        resultParam= ParamTool.getDefaultSysParams(GatherParamEnum.TODAYFLOW_VALID_TIME);
    }

}
