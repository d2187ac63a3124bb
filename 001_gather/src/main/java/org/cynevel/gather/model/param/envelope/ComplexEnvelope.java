/*
 * ApiEnvelope extended with a node string, a mutual flag defaulting to false, and a route list
 * with an int position into it.
 */
package org.cynevel.gather.model.param.envelope;

import java.util.ArrayList;
import java.util.List;

import org.cynevel.gather.model.param.base.Chain;

public class ComplexEnvelope extends ApiEnvelope {
    private String node;
    private boolean mutual = false;
    private int currentRoute;
    /**
     * No setter, so routes are added through getRoutes(); currentRoute is held separately and
     * starts at 0.
     */
    private List<Chain> routes = new ArrayList<>();

    public String getNode() {
        return node;
    }

    public void setNode(String node) {
        this.node = node;
    }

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
}
