/*
 * Envelope for nginx node information. It is filled either with a set of node JSON strings or with
 * inner-to-outer and outer-to-inner string maps, depending on the constructor used.
 */
package org.cynevel.gather.model.param.envelope;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NginxNodeEnvelope extends Envelope {
    private Map<String, String> innerToOuter = new HashMap<>();
    private Map<String, String> outerToInner = new HashMap<>();
    private String id;
    // nginx 节点(Node JSON)
    private Set<String> nginxNodes = new HashSet<>();

    public NginxNodeEnvelope() {
    }

    /**
     * Takes the node JSONs (the map's values, keyed by producer host:port) into nginxNodes; the
     * inner/outer maps stay empty.
     */
    public NginxNodeEnvelope(String id, Map<String, String> ngxNodes) {
        this.id = id;
        this.nginxNodes.addAll(ngxNodes.values());
    }

    /**
     * Stores the two given maps themselves, so later caller changes show through the getters.
     * nginxNodes stays empty, and null arguments make those getters return null.
     */
    public NginxNodeEnvelope(String id, Map<String, String> innerToOuter, Map<String, String> outerToInner) {
        this.id = id;
        this.innerToOuter = innerToOuter;
        this.outerToInner = outerToInner;
    }

    public Map<String, String> getInnerToOuter() {
        return innerToOuter;
    }

    public Map<String, String> getOuterToInner() {
        return outerToInner;
    }

    public String getId() {
        return id;
    }

    public Set<String> getNginxNodes() {
        return nginxNodes;
    }
}
