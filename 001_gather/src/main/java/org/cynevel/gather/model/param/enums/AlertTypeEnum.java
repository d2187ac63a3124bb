/*
 * Alert source types, server ("301") or gatherer ("302"), each paired with a Chinese label.
 */
package org.cynevel.gather.model.param.enums;

import org.cynevel.commons.enums.ICodeEnum;

public enum AlertTypeEnum implements ICodeEnum {
    TYPE_SERVER("301", "服务端"),
    TYPE_GATHER("302", "采集端");
    private String code;
    private String trans;

    AlertTypeEnum(String code, String trans) {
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
     * Scans the constants for a matching code and returns its label. A null or unmatched code,
     * such as "303", returns null rather than throwing.
     */
    public static String getAlertTypeEnum(String code) {
        for (AlertTypeEnum alertType : values()) {
            if (alertType.getCode().equals(code)) {
                return alertType.getTrans();
            }
        }
        return null;
    }

}
