package org.cynevel.gather.model.param.envelope;

import java.util.HashMap;
import java.util.Map;

public class NginxNodeEnvelope extends Envelope {
    private Map<String, String> innerToOuter = new HashMap<>();
    private Map<String, String> outerToInner = new HashMap<>();
    private String id;

    /**
     * The given maps replace the initial empty ones and are kept by reference, not copied; passing
     * null leaves that map null.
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
}
