/*
 * Envelope wrapping a string array of nodes.
 */
package org.cynevel.gather.model.param.envelope;

public class NodeEnvelope extends Envelope {
    private static final long serialVersionUID = 3256005653575486360L;
    private String[] nodes;

    public NodeEnvelope(String[] nodes) {
        this.nodes = nodes;
    }

    /**
     * Replaces a null array with an empty one on first read, so callers never get null; otherwise
     * the stored array itself is returned.
     */
    public String[] getNodes() {
        if (nodes == null) {
            nodes = new String[0];
        }
        return nodes;
    }

    public void setNodes(String[] nodes) {
        this.nodes = nodes;
    }
}
