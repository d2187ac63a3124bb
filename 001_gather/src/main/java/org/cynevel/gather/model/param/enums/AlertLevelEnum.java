/*
 * Alert levels, each pairing a numeric string code from 201 to 204 with a Chinese label.
 */
package org.cynevel.gather.model.param.enums;

import org.cynevel.commons.enums.ICodeEnum;

public enum AlertLevelEnum implements ICodeEnum {
    LEVEL_HIGHEST("201", "最高"),
    LEVEL_HIGHER("202", "较高"),
    LEVEL_COMMONLY("203", "一般"),
    LEVEL_ORDINARY("204", "普通");
    private String code;
    private String trans;

    AlertLevelEnum(String code, String trans) {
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
     * Scans the constants in order and returns the label of the first one whose code equals the
     * argument, so "203" gives LEVEL_COMMONLY's label. An unknown or null code returns null.
     */
    public static String getAlertLevelEnum(String code) {
        for (AlertLevelEnum alertLevel : values()) {
            if (alertLevel.getCode().equals(code)) {
                return alertLevel.getTrans();
            }
        }
        return null;
    }

}
