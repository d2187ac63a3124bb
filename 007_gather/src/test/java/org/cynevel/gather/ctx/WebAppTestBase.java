package org.cynevel.gather.ctx;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.TimeZone;

import javax.servlet.ServletContextEvent;
import javax.sql.DataSource;

import org.apache.curator.test.TestingServer;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.WebApplicationContextUtils;

/**
 * Starts the web application as the servlet container does: ServiceCtxLoaderListener on the webapp folder
 * (src/main/webapp, so its WEB-INF/applicationContext.xml), on its own database gather_web_test (dropped first) and an
 * in-process ZooKeeper as the Dubbo registry. The JVM time zone is set to another zone first.
 */
public abstract class WebAppTestBase {

	protected static TestingServer zookeeper;
	protected static ServiceCtxLoaderListener listener;
	protected static ServletContextEvent event;
	protected static WebApplicationContext context;
	protected static JdbcTemplate jdbc;

	protected static void startWebApp() throws Exception {
		zookeeper = new TestingServer(true);
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "")) {
			c.createStatement().execute("DROP DATABASE IF EXISTS gather_web_test");
		}
		System.setProperty("gather.jdbc.url", "jdbc:mariadb://127.0.0.1:3306/gather_web_test?createDatabaseIfNotExist=true");
		System.setProperty("gather.dubbo.registry", "zookeeper://" + zookeeper.getConnectString());
		System.setProperty("gather.dubbo.port", "-1"); // a free port
		System.setProperty("dubbo.service.shutdown.wait", "0");
		TimeZone.setDefault(TimeZone.getTimeZone("GMT-04:00"));

		listener = new ServiceCtxLoaderListener();
		event = new ServletContextEvent(new MockServletContext("src/main/webapp", new FileSystemResourceLoader()));
		listener.contextInitialized(event);
		context = WebApplicationContextUtils.getRequiredWebApplicationContext(event.getServletContext());
		jdbc = new JdbcTemplate(context.getBean("bossDataSource", DataSource.class));
	}
}
