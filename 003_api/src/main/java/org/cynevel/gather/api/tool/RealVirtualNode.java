/*
 * Pairs a virtual and a real Node, each built from a string by GatherTool.covertToNode.
 */
package org.cynevel.gather.api.tool;

import org.cynevel.gather.api.zookeeper.Node;

public class RealVirtualNode {

    private Node virtual;

    private Node real;

    /**
     * Only place the fields are assigned; no setters exist.
     */
    public RealVirtualNode(String virtual, String real) {
        this.virtual = GatherTool.covertToNode(virtual);
        this.real = GatherTool.covertToNode(real);
    }

    public Node getVirtual() {
        return virtual;
    }

    public Node getReal() {
        return real;
    }
}
