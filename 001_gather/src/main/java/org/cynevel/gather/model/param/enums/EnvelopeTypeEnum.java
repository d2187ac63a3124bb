/*
 * Three envelope count types, each holding a fixed text code and a Chinese label that getCode and
 * getTrans return unchanged to callers working through ICodeEnum.
 */
package org.cynevel.gather.model.param.enums;

import org.cynevel.commons.enums.ICodeEnum;

/**
 * 报文计数类型. RESULT and CALLBACK share their codes with MessageEnum.
 */
public enum EnvelopeTypeEnum implements ICodeEnum {
    RESULT("101", "采集结果"),
    CALLBACK("105", "回调结果"),
    OTHER("000", "其他");

    private String code;
    private String trans;

    EnvelopeTypeEnum(String code, String trans) {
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
