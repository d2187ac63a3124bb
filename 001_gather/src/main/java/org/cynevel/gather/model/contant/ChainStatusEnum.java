/*
 * Maps link-quality status codes 0, 1 and 2 to display labels for good, average and delayed.
 */
package org.cynevel.gather.model.contant;

import org.cynevel.commons.enums.ICodeEnum;

public enum ChainStatusEnum  implements ICodeEnum {

    GOOD("0", "良好"),

    COMMONLY("1", "一般"),

    DELAY("2", "延迟");

    private String code;
    private String trans;

    ChainStatusEnum(String code, String trans) {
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
     * Returns the label, not the constant, by scanning values in order; e.g. 2 gives the DELAY
     * label, while an unknown or null code gives null.
     */
    public static String getChainStatusEnum(String code) {
        for (ChainStatusEnum chainStatus : values()) {
            if (chainStatus.getCode().equals(code)) {
                return chainStatus.getTrans();
            }
        }
        return null;
    }
}
