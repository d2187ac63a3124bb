/*
 * Lists seven client kinds, each with a C_-prefixed code and a display label; each code also
 * appears as a CLIENT_ constant in Contants, e.g. GATHER and CLIENT_GATHER are both C_GATHER.
 */
package org.cynevel.gather.model.contant;

import org.cynevel.commons.enums.ICodeEnum;

public enum ClientTypeEnum implements ICodeEnum{

    GATHER("C_GATHER", "采集端"),
    SERVER("C_SERVER", "服务客户端"),
    VALIDATION("C_VALIDATION","验视客户端"),
    SCHEDULE("C_SCHEDULE","后台管理客户端"),
    GAME("C_GAME","游戏中心"),
    CENTRAL("C_CENTRAL","集中化客户端"),
    API("C_API","计划客户端");

    private String code;
    private String trans;

    ClientTypeEnum(String code, String trans) {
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
     * Matches the full code, so C_GATHER finds the gather label while GATHER or a null code
     * returns null.
     */
    public static String getClientTypeEnum(String code) {
        for (ClientTypeEnum clientType : values()) {
            if (clientType.getCode().equals(code)) {
                return clientType.getTrans();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Renders label then code in brackets, e.g. API prints its label followed by [C_API].
        return this.trans+"["+this.code+"]";
    }
}
