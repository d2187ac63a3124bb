package org.cynevel.gather.model.param.envelope;

import java.io.Serializable;

/**
 * 附加信息: the send mode ("syn"/"asyn") and the key a synchronous caller waits on. The server
 * hands it back unchanged with the response.
 */
public class ExtraEnvelope implements Serializable {
    private static final long serialVersionUID = 2190484021738510264L;
    private String mode;
    private String key;

    public ExtraEnvelope() {
    }

    public ExtraEnvelope(String mode, String key) {
        this.mode = mode;
        this.key = key;
    }

    public String getMode() {
        return mode;
    }

    public String getKey() {
        return key;
    }
}
