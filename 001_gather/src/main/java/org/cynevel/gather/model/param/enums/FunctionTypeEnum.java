/*
 * Result codes with Chinese messages for login, dispatch start and stop, collection outcomes,
 * account updates, thread add and remove, flow refresh, account requests and jar loading. Most
 * codes are a "T" followed by digits, and the first digit after it groups the area: T0 for login,
 * T1 for dispatch, T2 for collection, T3 for accounts, and so on. The three re-login codes are the
 * exception and use "00003" to "00005" with no prefix.
 */
package org.cynevel.gather.model.param.enums;

import org.cynevel.commons.enums.ICodeEnum;

public enum FunctionTypeEnum implements ICodeEnum {
    OK("T200", "操作成功"),
    LOGIN_OK("T0000", "请求成功.开始登录"),
    LOGIN_ERROR("T0001", "请求失败.账户已被使用或未选择"),
    LOGIN_BUSY("T0002", "正在执行登录,请稍后再试..."),
    LOGIN_REMARKS("00003", "会话过期，已重新登录"),
    LOGIN_IOHTTPOUT("00004", "登录超时，已重新登录"),
    LOGIN_ERRORS("00005", "登录错误，已重新登录"),

    DISPATCH_START_OK("T1001", "开始采集.成功"),
    DISPATCH_START_USER("T1002", "开启调度.失败，不存在登录账户"),
    DISPATCH_STOP_OK("T1003", "关闭采集.成功"),
    DISPATCH_START_NOFLOW("T1004", "开启调度.失败，不存在可用采集流程"),
    DISPATCH_START_ERROR("T1005", "开启调度.失败，超时次数过多已禁止"),
    DISPATCH_START_SYS("T1006", "开启调度.失败，第三方正在维护中"),
    DISPATCH_START_TAKES("T1007", "操作调度.失败，玩法正在维护中"),
    DISPATCH_FOLW_ERROR("T1009", "请求失败，流程类别或类型为空"),

    COLLECTION_OK("T2001", "成功"),
    COLLECTION_BUSY("T2002", "忙碌"),
    COLLECTION_REVISION("T2003", "已改版"),
    COLLECTION_OVERTIME("T2004", "采集超时"),
    COLLECTION_ERROR("T2005", "采集错误"),
    COLLECTION_TAKES("T2006", "玩法维护中"),


    USER_UPDATE_OK("T3001", "更新账户.成功"),
    USER_UPDATE_ERROR("T3002", "更新账户.失败，没有可更新的账户"),
    USER_ADD_OK("T3003", "添加账户.成功"),
    USER_ADD_ERROR("T3004", "添加账户.失败，没有可添加的账户"),
    USER_CHANNEL_ERROR("T3005", "采集客户端已变更，或未选择"),
    FLOW_MESSAGE_ERROR("T3006", "数据格式不正确，请重新输入"),

    TAKS_ADD_OK("T4001", "添加线程.成功"),
    TAKS_REMOVE_OK("T4002", "删除线程.成功"),
    TAKS_REMOVE_FAIL("T4003", "销毁线程.失败，未找到可用的线程"),

    FLOW_REFRESH_OK("T5001", "刷新流程.成功"),
    FLOW_REFRESH_ERROR("T5002", "刷新流程.异常"),

    REQUEST_USER_ERROR("T6001", "请求获取账户.异常"),
    REQUEST_USER_OK("T6002", "请求获取账户.成功"),
    REQUEST_SERVER_ISBUSYNESS("T6004", "服务器正在处理账户信息.请稍后"),
    USER_UPDATE_SYSN_ERROR("T6005", "回收账户.失败"),
    USER_SYSN_REFRESH_ERROR("T6006", "刷新参数失败，请检查缓存数据"),



    LOAD_JAR_ERROR("T7001","JAR包错误");

    private String code;
    private String trans;

    FunctionTypeEnum(String code, String trans) {
        this.code = code;
        this.trans = trans;
    }

    public String getCode() {
        return code;
    }

    public String getTrans() {
        return trans;
    }

    /**
     * Scans for an exact, case-sensitive code match and returns that constant's message. All codes
     * here are distinct, so at most one constant can match. "T0003" finds nothing because the
     * matching re-login code is "00003", and a null or unknown code returns null.
     */
    public static String getFunctionTypeEnum(String code) {
        for (FunctionTypeEnum functionType : values()) {
            if (functionType.getCode().equals(code)) {
                return functionType.getTrans();
            }
        }
        return null;
    }
}
