package org.cynevel.gather.commons.server;

import java.util.concurrent.LinkedBlockingDeque;

import org.cynevel.gather.commons.server.handler.message.ResponseMonitor;
import org.cynevel.gather.commons.server.service.GatherServer;
import org.cynevel.gather.model.param.monitor.DispatchEntity;

/** The second gather server, in its own JVM, with one flow history entry (type t1, page 1) of its own. */
public class MutualServer {

	public static void main(String[] a) {
		DispatchEntity entity = new DispatchEntity();
		entity.setNode("peer-history");
		ResponseMonitor.historyFolwData.put("t1-1", new LinkedBlockingDeque<>(java.util.Collections.singleton(entity)));
		GatherServer.main(a);
	}
}
