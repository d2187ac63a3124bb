/*
 * Generic envelope that ties a payload of type E to the server and client chains it uses, along
 * with a source type, server node, category and used flag. Every field is a plain property, and
 * used starts false.
 */
package org.cynevel.gather.model.param.envelope;

import org.cynevel.gather.model.param.base.Chain;

public class ResourceUseEnvelope<E> extends Envelope {

    private static final long serialVersionUID = 6038553812921128504L;
    private String sourceType;
    private String serverNode;
    private Chain serverChain;
    private Chain clientChain;
    private String category;
    /**
     * The caller chooses E; the class only stores and returns the payload, so any type fits,
     * including another Envelope.
     */
    private E envelope;
    private boolean used;

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getServerNode() {
        return serverNode;
    }

    public void setServerNode(String serverNode) {
        this.serverNode = serverNode;
    }

    public Chain getServerChain() {
        return serverChain;
    }

    public void setServerChain(Chain serverChain) {
        this.serverChain = serverChain;
    }

    public Chain getClientChain() {
        return clientChain;
    }

    public void setClientChain(Chain clientChain) {
        this.clientChain = clientChain;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public E getEnvelope() {
        return envelope;
    }

    public void setEnvelope(E envelope) {
        this.envelope = envelope;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }
}
