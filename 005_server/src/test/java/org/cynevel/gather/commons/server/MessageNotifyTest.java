package org.cynevel.gather.commons.server;

import org.cynevel.gather.commons.server.mutual.MessageNotify;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.base.Chain;
import org.cynevel.gather.model.param.envelope.ValidationEnvelope;
import org.cynevel.gather.model.param.message.Message;
import org.junit.Test;

/** What another server sends back over the link between servers (MessageNotify, the MutualCall client's observer). */
public class MessageNotifyTest {

	/** An API answer and a validation answer routed to a session that is no longer here are dropped, not thrown on. */
	@Test
	public void answersForASessionThatIsGoneAreDropped() {
		Chain gone = new Chain("C_API");
		gone.setSessionID("gone");
		ApiResponse response = new ApiResponse();
		response.setMutual(true);
		response.getRoutes().add(gone);
		ValidationEnvelope validation = new ValidationEnvelope();
		validation.setMutual(true);
		validation.getRoutes().add(gone);
		Message message = new Message();
		message.setStatus("0000");
		message.setOperation(711);
		message.getEnvelopes().getEnvelope().add(response);
		message.getEnvelopes().getEnvelope().add(validation);
		new MessageNotify().update(message);
	}
}
