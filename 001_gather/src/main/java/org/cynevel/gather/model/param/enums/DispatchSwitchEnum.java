/*
 * Dispatch switch states with codes "101" to "108" and Chinese labels, covering collecting, not
 * collecting and several reasons collection is unavailable.
 */
package org.cynevel.gather.model.param.enums;

import org.cynevel.commons.enums.ICodeEnum;

public enum DispatchSwitchEnum implements ICodeEnum {
    TYPE_SWITCH_OK("101", "采集中"),
    TYPE_SWITCH_NO("102", "未采集"),
    TYPE_SWITCH_SYS("103", "系统维护"),
    TYPE_SWITCH_ERROR("104", "访问禁止"),
    TYPE_SWITCH_TAKES("105", "玩法维护"),
    TYPE_SWITCH_NOUSER("106", "无采集账号"),
    TYPE_SWITCH_NOTFOLW("107", "无采集流程"),
    TYPE_CONNECTION_OUT("108", "无可用个链接");
    private String code;
    private String trans;

    DispatchSwitchEnum(String code, String trans) {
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
     * Scans the constants in declaration order and returns the first matching label. The codes are
     * unique, so "105" maps only to TYPE_SWITCH_TAKES, and a null or unknown code returns null.
     */
    public static String getDispatchSwitchEnum(String code) {
        for (DispatchSwitchEnum dispatchSwitch : values()) {
            if (dispatchSwitch.getCode().equals(code)) {
                return dispatchSwitch.getTrans();
            }
        }
        return null;
    }

}
