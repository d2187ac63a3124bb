/*
 * Envelope subclass that adds no fields beyond its serialVersionUID.
 */
package org.cynevel.gather.model.param.envelope;

public class ServerEnvelope extends Envelope {

    private static final long serialVersionUID = 7430900044689622448L;

}
