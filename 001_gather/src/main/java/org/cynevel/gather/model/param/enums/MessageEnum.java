/*
 * Message categories, each a three-digit code with display text: 101 to 106, plus ALL at "000" and
 * FIRSTRESULT at "202".
 */
package org.cynevel.gather.model.param.enums;

import org.cynevel.commons.enums.ICodeEnum;

/**
 * 消息
 */
public enum MessageEnum implements ICodeEnum {
    RESULT("101", "采集结果"),//结果
    ERROR("102", "错误报告"),//错误
    MUTUAL("103", "互联互通"),//互联
    LINKS("104", "链路通道"),//链路
    CALLBACK("105", "回调结果"),//回调
    MONITOR("106", "监控结果"),//监控
    ALL("000", "默认"),//默认
    FIRSTRESULT("202", "优先结果");//优先返回结果

    private String code;
    private String trans;

    private MessageEnum(String code, String trans) {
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
     * Returns the text of the first constant whose code equals the argument. The codes are
     * distinct, so e.g. "104" gives LINKS's text; null or an unlisted code gives null.
     */
    public static String getMessageEnum(String code) {
        for (MessageEnum messageType : MessageEnum.values()) {
            if (messageType.getCode().equals(code)) {
                return messageType.getTrans();
            }
        }
        return null;
    }
}
