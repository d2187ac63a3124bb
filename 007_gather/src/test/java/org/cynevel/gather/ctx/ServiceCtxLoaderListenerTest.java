/*
 * Starts the web application, checks what startup set up, then fires the destroy event and checks
 * that the Spring context, the Druid monitor client's scheduler and the Dubbo export all stop.
 */
package org.cynevel.gather.ctx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.ConnectException;
import java.net.Socket;
import java.util.TimeZone;

import org.cynevel.gather.service.GatherUserService;
import org.junit.Test;
import org.springframework.context.ConfigurableApplicationContext;

import com.alibaba.druid.support.monitor.MonitorClient;
import com.alibaba.dubbo.config.spring.ServiceBean;

public class ServiceCtxLoaderListenerTest extends WebAppTestBase {

	@Test
	public void startsInUtcAndStopsContextDubboAndMonitor() throws Exception {
		startWebApp();
		// The base sets GMT-04:00 before start, so UTC here can only come from the listener's
		// startup.
		assertEquals("UTC", TimeZone.getDefault().getID());
		assertTrue(context.getBean(GatherUserService.class).GatherUserIsOnly("nobody"));
		ServiceBean<?> exported = context.getBeansOfType(ServiceBean.class).values().iterator().next();
		// The base asks Dubbo for a free port, so the real one is read from the first exported
		// URL.
		int port = exported.getExportedUrls().get(0).getPort();
		MonitorClient monitor = context.getBean(MonitorClient.class);
		new Socket("127.0.0.1", port).close();

		listener.contextDestroyed(event);
		assertFalse(((ConfigurableApplicationContext) context).isActive());
		assertTrue(monitor.getScheduler().isShutdown());
		try {
			new Socket("127.0.0.1", port).close();
			fail("Dubbo still listens on " + port);
		} catch (ConnectException expected) {
		}
		zookeeper.close();
	}
}
