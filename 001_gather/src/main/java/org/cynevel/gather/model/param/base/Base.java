/*
 * Serializable holder of a single node string, which starts as an empty string rather than null
 * until setNode replaces it.
 */
package org.cynevel.gather.model.param.base;

import java.io.Serializable;

public class Base implements Serializable {
    private static final long serialVersionUID = 4403201192805942848L;
    private String node="";
    public String getNode() {
        return node;
    }
    public void setNode(String node) {
        this.node = node;
    }
}
