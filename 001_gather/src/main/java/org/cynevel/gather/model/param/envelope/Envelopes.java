/*
 * Serializable holder for a list of Envelope objects. The list has no setter, so callers add to
 * the returned list.
 */
package org.cynevel.gather.model.param.envelope;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Envelopes implements Serializable {
    private static final long serialVersionUID = -4719912565532662291L;
    private List<Envelope> envelope = new ArrayList<>();

    public List<Envelope> getEnvelope() {
        return envelope;
    }
}
