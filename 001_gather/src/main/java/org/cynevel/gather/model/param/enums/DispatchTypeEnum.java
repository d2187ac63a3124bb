/*
 * Combines several code sets in one enum: page ranges, enable and disable, all-on and all-off, and
 * auto-calculation flags. Some codes are reused across these sets.
 */
package org.cynevel.gather.model.param.enums;

import org.cynevel.commons.enums.ICodeEnum;

public enum DispatchTypeEnum implements ICodeEnum {
    ONEPAGE("1", "第1页"),
    ONETWOPAGE("2", "第1-2页"),
    ONETHREEPAGE("3", "第1-3页"),
    TOTLEPAGE("4", "全部页"),
    IS_OK("1", "启用"),
    IS_NO("2", "停用"),

    IS_OK_ALL("201", "开启全部"),
    IS_NO_ALL("401", "关闭全部"),

    IS_CALCULATION_OK("1", "是自动计算"),
    IS_CALCULATION_NO("2", "否自动计算");

    private String code;
    private String name;

    DispatchTypeEnum(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getTrans() {
        return name;
    }

    /**
     * Returns the first match in declaration order, so a shared code resolves to the earliest
     * constant. For example, "1" gives ONEPAGE's label, never IS_OK's or IS_CALCULATION_OK's. A
     * null or unknown code returns null.
     */
    public static String getDispatchTypeEnum(String code) {
        for (DispatchTypeEnum dispatchType : values()) {
            if (dispatchType.getCode().equals(code)) {
                return dispatchType.getTrans();
            }
        }
        return null;
    }
}
