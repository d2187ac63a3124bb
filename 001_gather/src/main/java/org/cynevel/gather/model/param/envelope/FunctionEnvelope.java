/*
 * Result of one function call: a status, the FunctionTypeEnum it answers, a flow type, the client
 * version and two maps, results and params. The maps have getters but no setters, so callers fill
 * the instance's own maps in place instead of swapping them.
 */
package org.cynevel.gather.model.param.envelope;

import java.util.HashMap;
import java.util.Map;

import org.cynevel.gather.model.param.enums.FunctionTypeEnum;

/**
 * 功能调用结果. results and params start empty, so callers can copy from them at once.
 */
public class FunctionEnvelope extends ApiEnvelope {
    private static final long serialVersionUID = -2750261467343410872L;
    private String status;
    private FunctionTypeEnum functionTypeEnum;
    // 流程类型
    private String type;
    // 客户端版本
    private String version;
    /**
     * No setter replaces this map, so a reference taken from getResults stays the live map of this
     * envelope.
     */
    private Map<String, Object> results = new HashMap<>();
    private Map<String, Object> params = new HashMap<>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public FunctionTypeEnum getFunctionTypeEnum() {
        return functionTypeEnum;
    }

    public void setFunctionTypeEnum(FunctionTypeEnum functionTypeEnum) {
        this.functionTypeEnum = functionTypeEnum;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Map<String, Object> getResults() {
        return results;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
