/*
 * Declares an Envelopes subtype whose parameter ScheduleEnvelope is a type variable, not a class.
 */
package org.cynevel.gather.model.param.schedule;

import org.cynevel.gather.model.param.envelope.Envelopes;

public class ScheduleEnvelopes<ScheduleEnvelope> extends Envelopes {

    private static final long serialVersionUID = -7133503226775241620L;


}
