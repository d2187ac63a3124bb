package org.cynevel.gather.model.contant;

/**
 * Codes are numeric strings; 110 is not assigned, so values run 100 to 109, then 111 to 114. Keep
 * each value unique when adding one.
 */
public interface ErrorCode {

    String NOT_VARIABLE         ="100";//未知异常

    String FLOW_PARSE_ERROR     ="101";//解析错误--流程格式不对

    String CONFIG_PARSE_ERROR   ="102";//配置读取错误

    String SCRIPT_RUN_ERROR     ="103";//脚本执行错误

    String NET_ERROR            ="104";//本地网络错误

    String NOT_SCANNER          ="105";//获取不到流程

    String LOGIN_ERROR          ="106";//登录错误

    String OTHER_ERROR          ="107";//其它错误

    String CONFIG_INIT_ERROR    ="108";//配置初始化错误

    String LOGIN_TIMEOUT        ="109";//登录超时



    String IP_ALERT_ERROR       ="111";//IP被封

    String HTML_ALERT_ERROR     ="112";//页面改版

    String NODE_ALERT_ERROR     ="113";//节点数减少

    String MAINTITN_ERROR       ="114";//皇冠系统维护


}
