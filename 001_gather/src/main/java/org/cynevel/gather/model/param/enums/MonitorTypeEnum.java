/*
 * One monitor type, DISPATCH, whose code "1" and label are set once in the constructor and read
 * back through the ICodeEnum getters getCode and getTrans.
 */
package org.cynevel.gather.model.param.enums;

import org.cynevel.commons.enums.ICodeEnum;

/**
 * 监控类型 of a manager envelope.
 */
public enum MonitorTypeEnum implements ICodeEnum {
    DISPATCH("1", "调度");

    private String code;
    private String trans;

    MonitorTypeEnum(String code, String trans) {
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
