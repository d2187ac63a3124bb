package org.cynevel.gather.enums;

/**
 * 状态（status列）：1=可用
 * The code is an Integer so it equals the Integer status of the po classes.
 */
public enum GatherStatusType {

    ENABLED(1);

    private Integer code;

    private GatherStatusType(Integer code) {
        this.code = code;
    }

    public Integer getCode() {
        return this.code;
    }
}
