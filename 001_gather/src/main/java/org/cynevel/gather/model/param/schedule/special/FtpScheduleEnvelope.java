/*
 * Special schedule that carries a host envelope and an account envelope, both null until set. The
 * account accessors are marked @Override, so an ancestor declares them; these versions read and
 * write this class's own field.
 */
package org.cynevel.gather.model.param.schedule.special;

import org.cynevel.gather.model.param.envelope.AccountEnvelope;
import org.cynevel.gather.model.param.envelope.HostEnvelope;

public class FtpScheduleEnvelope extends SpecialScheduleEnvelope {

	private static final long serialVersionUID = -4177214344827108537L;

	private HostEnvelope hostEnvelope;
	private AccountEnvelope accountEnvelope;

	public HostEnvelope getHostEnvelope() {
		return hostEnvelope;
	}

	public void setHostEnvelope(HostEnvelope hostEnvelope) {
		this.hostEnvelope = hostEnvelope;
	}

	@Override
	public AccountEnvelope getAccountEnvelope() {
		return accountEnvelope;
	}

	@Override
	public void setAccountEnvelope(AccountEnvelope accountEnvelope) {
		this.accountEnvelope = accountEnvelope;
	}
}
