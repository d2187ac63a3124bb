/*
 * Pins the protocol to SCAN: every read resets it, overriding any value set earlier.
 */
package org.cynevel.gather.model.param.api;

public class ScanRequest extends RequestEnvelope {
    private static final long serialVersionUID = 5123550058624236184L;

    @Override
    public String getProtocol() {
        setProtocol("SCAN");
        return super.getProtocol();
    }
}
