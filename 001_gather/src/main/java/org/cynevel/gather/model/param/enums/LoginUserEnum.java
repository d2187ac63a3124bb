/*
 * Codes "1" to "4" for a user's state, each with display text, plus a static lookup from code to
 * text.
 */
package org.cynevel.gather.model.param.enums;

import org.cynevel.commons.enums.ICodeEnum;

/**
 * 用户状态
 */
public enum LoginUserEnum implements ICodeEnum {
    LOGIN_FREE("1", "空闲中"),//空闲
    LOGIN_EXTRACT("2", "提取中"),//提取
    LOGIN_USE("3", "使用中"),//使用
    LOGIN_SLEEP("4", "休眠中");//休眠中

    private String code;
    private String trans;

    private LoginUserEnum(String code, String trans) {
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
     * Scans values() in order; e.g. "3" yields LOGIN_USE's text, while null or "5" falls through
     * to null.
     */
    public static String getLoginUserEnum(String code) {
        for (LoginUserEnum loginUser : LoginUserEnum.values()) {
            if (loginUser.getCode().equals(code)) {
                return loginUser.getTrans();
            }
        }
        return null;
    }
}
