/*
 * Lists the configurable parameters of the gather module. Each constant is tied to the gather
 * module and keyed by a type group, such as system, delay, alarm, node, hg.url, user, log or
 * version, plus a code inside that group. Each one also carries a Chinese description. Every
 * constant goes through the four-argument constructor, which delegates to the three-argument one
 * and then sets the description. The getters expose these four values through IParamEnum so shared
 * parameter code can treat them the same way as other modules' parameters.
 */
package org.cynevel.gather.model.contant;

import org.cynevel.commons.param.IParamEnum;
import org.cynevel.commons.support.IModule;

public enum GatherParamEnum implements IParamEnum {
    MIN_CLIENT_NODE(GatherModule.MODEL,"system","min.client.node","最少采集节点数"),
    MIN_SERVER_NODE(GatherModule.MODEL,"system","min.server.node","最少服务节点数"),
    /**
     * The bracketed suffix in a description, such as (m) or (ms), names the unit the stored value
     * is read in. Callers must convert with that unit, not a fixed one.
     */
    SWITCH_IP_FREQUENCY(GatherModule.MODEL,"system","switch.ip.frequency","IP切换频率(M)"),
    NODE_MIN_USERS(GatherModule.MODEL,"system","one.min.users","单节点最少采集用户数"),
    SCHEDULE_MIN_SUB_THREAD(GatherModule.MODEL,"system","schedule.min.sub.thread","自主计划最少子线程数"),
    SCHEDULE_MAX_SUB_THREAD(GatherModule.MODEL,"system","schedule.max.sub.thread","自主计划最大子线程数"),
    SCHEDULE_MAX_THREAD(GatherModule.MODEL,"system","schedule.max.thread","计划最大线程数"),
    USER_CALLBACK_TESTTIME(GatherModule.MODEL,"system","user.callback.testTime","用户回收检测时间(m)"),
    USER_CALLBACK_UPDATETIME(GatherModule.MODEL,"system","user.callback.updateTime","用户回收更新时间(m)"),

    /**
     * The delay group splits paging delays by page range: the first page, pages 2-3, pages 4-6 and
     * all pages. A separate push delay follows, and each is in milliseconds per its description.
     */
    DELAY_GATHER_MIN(GatherModule.MODEL,"delay","gather.min","数据首页延迟(ms)"),
    DELAY_GATHER_MIDDLE(GatherModule.MODEL,"delay","gather.middle","数据2-3页延迟(ms)"),
    DELAY_GATHER_MAX(GatherModule.MODEL,"delay","gather.max","数据4-6页延迟(ms)"),
    DELAY_GATHER_ALL(GatherModule.MODEL,"delay","gather.all","数据全部页延迟(ms)"),
    DELAY_DATA_PUSH(GatherModule.MODEL,"delay","data.push","数据推送延迟(ms)"),

    /**
     * The alarm group uses short codes. The code delay here is also the type name of the group
     * above, so it only has meaning together with its type.
     */
    ALARM_DATA_DELAY(GatherModule.MODEL,"alarm","delay","数据延时报警"),
    ALARM_USER_FORBIDDEN(GatherModule.MODEL,"alarm","user.forbidden","用户被封报警"),
    ALARM_IP_FORBIDDEN(GatherModule.MODEL,"alarm","ip.forbidden","IP被封报警"),

    ALARM_VERSION_CHANGE(GatherModule.MODEL,"alarm","version.change","页面改版报警"),
    ALARM_NODE_REDUCE(GatherModule.MODEL,"alarm","node.reduce","节点数减少报警"),

    ALARM_MAINTAIN(GatherModule.MODEL,"alarm","maintain","系统维护中"),
    ALARM_INVALID_ACCOUNT(GatherModule.MODEL,"alarm","invalid.account","帐户有误"),
    ALARM_OTHERR(GatherModule.MODEL,"alarm","other","其它错误报警"),

    /**
     * The node group holds one count per kind of node, each under type node with the node kind as
     * its code.
     */
    NODE_SERVER(GatherModule.MODEL,"node","server","服务节点数"),
    NODE_GATHER(GatherModule.MODEL,"node","gather","采集节点数"),
    NODE_MANAGER(GatherModule.MODEL,"node","manager","管理节点数"),
    NODE_GAME(GatherModule.MODEL,"node","game","游戏中心节点数"),
    NODE_VALIDATION(GatherModule.MODEL,"node","validation","验证节点数"),
    NODE_API(GatherModule.MODEL,"node","api","API请求节点数"),
    NODE_CENTRAL(GatherModule.MODEL,"node","central","集中化节点数"),

    /**
     * URL_01 to URL_08 share the type hg.url and differ only by a two-digit code from 01 to 08.
     * Another address would follow the same pattern with 09.
     */
    URL_01(GatherModule.MODEL,"hg.url","01","地址01"),
    URL_02(GatherModule.MODEL,"hg.url","02","地址02"),
    URL_03(GatherModule.MODEL,"hg.url","03","地址03"),
    URL_04(GatherModule.MODEL,"hg.url","04","地址04"),
    URL_05(GatherModule.MODEL,"hg.url","05","地址05"),
    URL_06(GatherModule.MODEL,"hg.url","06","地址06"),
    URL_07(GatherModule.MODEL,"hg.url","07","地址07"),
    URL_08(GatherModule.MODEL,"hg.url","08","地址08"),

    USER_SWITCH(GatherModule.MODEL,"user","switchTime","定时登录间隔时间(m)"),
    USER_LASTTIEM(GatherModule.MODEL,"user","lastTime","下次登录单次时间(m)"),
    USER_SERVERALERT(GatherModule.MODEL,"user","maintitnAlert","皇冠维护报警间隔时间"),
    USER_SLEEP(GatherModule.MODEL,"user","sleepTime","用户回收后休眠时间(m)"),
    USER_COUNT(GatherModule.MODEL,"user","count","请求用户最小个数"),
    USER_TIMEOUT_TEST_CALL_COUT(GatherModule.MODEL,"user","timeout.test.call.count","超时检测提醒次数"),
    USER_HISTORY_COUN(GatherModule.MODEL,"user","history.count","用户登录历史显示总条数"),
    /**
     * This entry is filed under type user like its neighbours, even though its description
     * concerns the delay after maintenance ends.
     */
    HG_MAINTAIN_DELAY_OPENTIME(GatherModule.MODEL,"user","delay.openTime","皇冠维护结束延迟采集时间(m)"),

    LOG_FLOWRESULT(GatherModule.MODEL,"log","flowResult","设置打印采集结果"),

    /**
     * These three valid-time entries sit under type log, so anything that reads the log group also
     * sees them next to flowResult.
     */
    TODAYFLOW_VALID_TIME(GatherModule.MODEL,"log","todayFlow.valid.time","今日采集有效时间(ms)"),
    MORNINGFLOW_VALID_TIME(GatherModule.MODEL,"log","morningFlow.valid.time","早盘采集有效时间(ms)"),
    LEVELLOW_VALID_TIME(GatherModule.MODEL,"log","levelFlow.valid.time","滚球采集有效时间(ms)"),
    VERSION_SET_NUM(GatherModule.MODEL,"version","version.num","集中化版本号"),
    /**
     * This is the last constant. The semicolon below closes the list, so a new constant needs a
     * comma after this one.
     */
    VERSION_JAR_URL(GatherModule.MODEL,"version","jar.url","集中化jar包地址")

            ;




    private IModule module;
    private String type;
    private String code;
    private String desc;
    /**
     * This constructor leaves desc null. Every constant uses the four-argument form, so getDesc is
     * never null for the listed constants.
     */
    GatherParamEnum(IModule module, String type, String code) {
        this.module = module;
        this.type = type;
        this.code = code;
    }

    GatherParamEnum(IModule module, String type, String code, String desc) {
        this(module, type, code);
        this.desc=desc;
    }




    public String getCode() {
        return code;
    }

    public IModule getModule() {
        return this.module;
    }

    public String getType() {
        return this.type;
    }

    public String getDesc() {
        return desc;
    }
}
