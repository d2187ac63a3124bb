/*
 * Scan schedule variant whose constructor only sets the inherited type to "once".
 */
package org.cynevel.gather.model.param.schedule.scan;

public class OnceSchedule extends ScanScheduleEnvelope {

	private static final long serialVersionUID = -2738572684276771375L;

	public OnceSchedule() {
		super.setType("once");
	}

}
