package org.cynevel.gather.commons.server;

import org.cynevel.gather.model.param.api.ScanRequest;

/**
 * A client in its own JVM: args zookeeperUrl zookeeperNode clientType user password [group]. Prints each
 * message it is given as "MSG <status> <op> <session> <envelope types>" and runs the commands read
 * from stdin: "sync <ms>" (a synchronous ScanRequest for category 101, prints "SYNC <status>"), "close" (closeConnect).
 */
public class TestClient extends ClientProgram {

	public static void main(String[] a) throws Exception {
		new TestClient().run(config(a), null);
	}

	@Override
	protected void command(String[] c) {
		if ("sync".equals(c[0])) {
			ScanRequest request = new ScanRequest();
			request.setCategory("101");
			System.out.println("SYNC " + synSendMessage(request, Long.parseLong(c[1])).getStatus());
		}
	}
}
