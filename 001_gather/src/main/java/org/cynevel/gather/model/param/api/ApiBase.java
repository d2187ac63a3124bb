package org.cynevel.gather.model.param.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.envelope.ApiEnvelope;

/**
 * API请求与响应的公共部分. Not a ComplexEnvelope: senders route an ApiBase by the node of its last
 * route, and only when mutual is true.
 */
public class ApiBase extends ApiEnvelope {
    private static final long serialVersionUID = -6263715367405624370L;
    private boolean mutual = false;
    // 当前路由位置
    private int currentRoute;
    /**
     * routes and params start empty; callers add to them through the getters.
     */
    private List<Chain> routes = new ArrayList<>();
    private String protocol;
    private String category;
    private String type;
    // 回传参数
    private Map<String, Object> params = new HashMap<>();

    public boolean isMutual() {
        return mutual;
    }

    public void setMutual(boolean mutual) {
        this.mutual = mutual;
    }

    public int getCurrentRoute() {
        return currentRoute;
    }

    public void setCurrentRoute(int currentRoute) {
        this.currentRoute = currentRoute;
    }

    public List<Chain> getRoutes() {
        return routes;
    }

    public String getProtocol() {
        return protocol;
    }

    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
