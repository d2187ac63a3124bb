/*
 * Envelope wrapping a ScheduleRequestEnvelope, which starts null and is stored and returned as
 * given, with no defaulting in between.
 */
package org.cynevel.gather.model.param.envelope;

import org.cynevel.gather.model.param.schedule.ScheduleRequestEnvelope;

public class BaseEnvelope extends Envelope {
    private static final long serialVersionUID = -1944999438076890779L;
    private ScheduleRequestEnvelope requestEnvelope;

    public ScheduleRequestEnvelope getRequestEnvelope() {
        return requestEnvelope;
    }
    public void setRequestEnvelope(ScheduleRequestEnvelope requestEnvelope) {
        this.requestEnvelope = requestEnvelope;
    }
}
