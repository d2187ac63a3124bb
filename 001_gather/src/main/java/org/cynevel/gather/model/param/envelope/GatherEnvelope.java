/*
 * Envelope holding one chain plus a string-keyed map of ChannelEntity values. The map starts as a
 * ConcurrentHashMap, but setChains can replace it with any map, including a non-concurrent one or
 * null.
 */
package org.cynevel.gather.model.param.envelope;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.monitor.ChannelEntity;

public class GatherEnvelope extends Envelope {
    private static final long serialVersionUID = -1386818338378407L;
    private Chain chain;
    private Map<String, ChannelEntity> chains = new ConcurrentHashMap<>();

    public Chain getChain() {
        return chain;
    }

    public void setChain(Chain chain) {
        this.chain = chain;
    }

    public Map<String, ChannelEntity> getChains() {
        return chains;
    }

    public void setChains(Map<String, ChannelEntity> chains) {
        this.chains = chains;
    }

}
