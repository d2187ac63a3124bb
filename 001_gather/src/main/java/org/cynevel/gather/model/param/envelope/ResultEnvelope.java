package org.cynevel.gather.model.param.envelope;

import java.util.HashMap;
import java.util.Map;

/**
 * 采集结果, sent back to whoever made the request held in requestEnvelope.
 */
public class ResultEnvelope extends BaseEnvelope {
    private static final long serialVersionUID = 6015735958226390614L;
    private Map<String, Object> data = new HashMap<>();

    public Map<String, Object> getData() {
        return data;
    }
}
