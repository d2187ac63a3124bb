package org.cynevel.gather.model.param.api;

import java.util.HashMap;
import java.util.Map;

/**
 * 响应数据包. The fixed serialVersionUID keeps the serialized form compatible.
 */
public class ApiResponse extends ApiBase {
    private static final long serialVersionUID = 5227651074440484644L;
    private String status;
    /**
     * Starts as "", not null: senders test getDesc().equals("") on responses that never had one.
     */
    private String desc = "";
    private Map<String, Object> results = new HashMap<>();
    private String resultType;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Map<String, Object> getResults() {
        return results;
    }

    public String getResultType() {
        return resultType;
    }

    public void setResultType(String resultType) {
        this.resultType = resultType;
    }
}
