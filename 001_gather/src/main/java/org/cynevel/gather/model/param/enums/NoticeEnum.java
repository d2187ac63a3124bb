/*
 * Two network notices, closed and connected, each tied to a fixed status code and a Chinese label;
 * no setter exists, so getCode and getTrans always return the constructor values.
 */
package org.cynevel.gather.model.param.enums;

import org.cynevel.commons.enums.ICodeEnum;

/**
 * 网络状态通知. The codes are the matching Contants statuses.
 */
public enum NoticeEnum implements ICodeEnum {
    NET_CLOSE("E030", "网络断线"),
    NET_START("0001", "网络连接");

    private String code;
    private String trans;

    NoticeEnum(String code, String trans) {
        this.code = code;
        this.trans = trans;
    }

    public String getCode() {
        return code;
    }

    public String getTrans() {
        return trans;
    }
}
