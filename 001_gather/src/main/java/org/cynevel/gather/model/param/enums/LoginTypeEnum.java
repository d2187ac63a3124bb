/*
 * Maps login-related codes to display text through ICodeEnum. A static lookup scans values() in
 * declaration order and returns the first match's text, or null.
 */
package org.cynevel.gather.model.param.enums;

import org.cynevel.commons.enums.ICodeEnum;

/**
 * 登录类型
 */
public enum LoginTypeEnum implements ICodeEnum {
    LOGIN_ERROR("106", "106"),//错误次数
    FLOW_PARSE("112", "112"),//解析失败
    LOGIN_TIMEOUT("109", "109"),//超时
    LOGIN_AUTOMATIC("111", "自动登录"),//自动登录
    LOGIN_MANUAL("112", "手动登录"),//手动登录
    LOGIN_SYSTEM("113", "维护登录");//维护登录

    private String code;
    private String trans;

    private LoginTypeEnum(String code, String trans) {
        this.code = code;
        this.trans = trans;
    }

    public String getCode() {
        return this.code;
    }

    public String getTrans() {
        return this.trans;
    }


    /**
     * FLOW_PARSE and LOGIN_MANUAL both use code 112, so a lookup of "112" stops at FLOW_PARSE and
     * returns "112". A null or unknown code returns null, since equals never matches null.
     */
    public static String getLoginTypeEnum(String code) {
        for (LoginTypeEnum loginType : LoginTypeEnum.values()) {
            if (loginType.getCode().equals(code)) {
                return loginType.getTrans();
            }
        }
        return null;
    }
}
