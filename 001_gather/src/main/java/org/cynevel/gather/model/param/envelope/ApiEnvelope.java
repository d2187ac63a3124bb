/*
 * Envelope carrying an ExtraEnvelope that is created on first read, so the getter never returns
 * null, even after setExtraEnvelope(null).
 */
package org.cynevel.gather.model.param.envelope;

public class ApiEnvelope extends Envelope {
    private ExtraEnvelope extraEnvelope;

    public ExtraEnvelope getExtraEnvelope() {
        if (extraEnvelope == null) {
            extraEnvelope = new ExtraEnvelope();
        }
        return extraEnvelope;
    }

    public void setExtraEnvelope(ExtraEnvelope extraEnvelope) {
        this.extraEnvelope = extraEnvelope;
    }
}
