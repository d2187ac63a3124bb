/*
 * Maps link type codes 0 to 3, mixed, main, command and data, to display labels.
 */
package org.cynevel.gather.model.contant;

import org.cynevel.commons.enums.ICodeEnum;

public enum ChainTypeEnum  implements ICodeEnum {
    MIX("0", "混合链路"),

    MAIN("1", "主要链路"),

    COMMAND("2", "命令链路"),

    DATA("3", "数据链路");

    private String code;
    private String trans;

    ChainTypeEnum(String code, String trans) {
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
     * Linear scan that returns the label; codes outside 0 to 3, or null, return null.
     */
    public static String getChainTypeEnum(String code) {
        for (ChainTypeEnum chainType : values()) {
            if (chainType.getCode().equals(code)) {
                return chainType.getTrans();
            }
        }
        return null;
    }
    @Override
    public String toString() {
        // Prints label then code in brackets, so DATA prints as its label followed by [3]; use
        // getCode for the raw code.
        return this.trans+"["+this.code+"]";
    }
}
