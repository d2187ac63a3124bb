package org.cynevel.gather.commons.server;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.cynevel.gather.commons.server.manager.Channel;
import org.cynevel.gather.commons.server.manager.ChannelManager;
import org.cynevel.gather.commons.server.manager.ThreadHandlerManager;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Results to the result consumers (C_CENTRAL), collection requests of C_API clients, and validation
 * (C_VALIDATION): the server runs in this JVM, each client in its own (FlowClient).
 */
public class ResultRequestValidationTest extends ServerTestBase {

	@BeforeClass
	public static void startServer() throws Exception {
		// live odds are valid for 1000 ms
		runServer("gather_test_i9", 19191, "INSERT INTO sys_param (site_id, module, param_type, param_code, param_value) VALUES (0, 'gather', 'log', 'levelFlow.valid.time', '1000')");
		ThreadHandlerManager.paramTask.initResultParam();
	}

	private static Jvm client(String name, String type, String group, String... mute) throws Exception {
		List<String> args = new ArrayList<>(Arrays.asList(zookeeper.getConnectString(), "/gather", type, "gather", "gather", group));
		args.addAll(Arrays.asList(mute));
		return new Jvm(name, Collections.emptyList(), FlowClient.class, args.toArray(new String[0]));
	}

	@Test
	public void resultsReachTheCentralButNotExpiredOnesAndAParkedOneGoesWhenAChannelIsFree() throws Exception {
		try (Jvm central = client("central", "C_CENTRAL", ""); Jvm gather = client("result-gather", "C_GATHER", "")) {
			String session = central.login();
			gather.login();
			Thread.sleep(2000); // the extra chains log in
			gather.send("result stale 1500");
			gather.send("result fresh 0");
			assertEquals("fresh", central.await("MSG 0000 711 \\w+ ApiResponse:0000:\\[(stale|fresh)\\]", 20000).group(1));

			// every channel of the central is busy: the result is parked, and sent once a write frees a channel
			Iterable<Channel> channels = ChannelManager.multipleChannel.get(session).getChannels(true);
			channels.forEach(ch -> ch.getChain().setBusy(true));
			gather.send("result parked -1");
			Thread.sleep(1000);
			channels.iterator().next().getChain().setBusy(false);
			gather.send("result next -1");
			central.await("ApiResponse:0000:\\[next\\]", 20000);
			central.await("ApiResponse:0000:\\[parked\\]", 20000);
		}
	}

	@Test
	public void anApiRequestGetsTheCollectorsResultOrAnErrorWhenNoCollectorServesItsCategory() throws Exception {
		try (Jvm gather = client("api-gather", "C_GATHER", "101"); Jvm api = client("api", "C_API", "")) {
			gather.login();
			api.login();
			api.send("scan 101");
			gather.await("MSG 0000 4 \\w+ DaemonSchedule", 20000);
			api.await("SYNC 0000 \\[101\\]", 20000);
			api.send("scan 102");
			api.await("SYNC 105 \\[\\]", 20000);
		}
	}

	@Test
	public void validationsGoToAValidatorWhenOneIsOnlineAndComeBackToTheCollector() throws Exception {
		try (Jvm gather = client("validation-gather", "C_GATHER", "")) {
			gather.login();
			gather.send("validate t1");
			Thread.sleep(1000); // no validator online: t1 waits
			try (Jvm mute = client("validator-mute", "C_VALIDATION", "", "mute")) {
				mute.login();
				mute.await("MSG 0000 400 \\w+ ValidationEnvelope:t1", 20000);
			}
			// the mute validator is gone with t1: the next one gets it again
			try (Jvm validator = client("validator", "C_VALIDATION", "")) {
				validator.login();
				validator.await("ValidationEnvelope:t1", 20000);
				gather.await("MSG 0000 402 \\w+ ValidationEnvelope:t1", 20000);
				Thread.sleep(2000); // the validator's extra chains log in (a client sends nothing on a chain not yet logged in)
				gather.send("validate t2");
				gather.await("MSG 0000 402 \\w+ ValidationEnvelope:t2", 20000);
			}
		}
	}
}
