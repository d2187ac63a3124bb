package org.cynevel.gather.service;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Timestamp;

import javax.sql.DataSource;

import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

/**
 * Starts the layer's context (conf/gather-service.xml) once, on its own database gather_service_test
 * (dropped first, then created with its tables by the context), and reloads the test rows before each test.
 */
public abstract class ServiceTestBase {

	protected static ClassPathXmlApplicationContext context;
	protected static JdbcTemplate jdbc;

	@BeforeClass
	public static void startContext() throws Exception {
		if (context != null) {
			return;
		}
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", "")) {
			c.createStatement().execute("DROP DATABASE IF EXISTS gather_service_test");
		}
		System.setProperty("gather.jdbc.url", "jdbc:mariadb://127.0.0.1:3306/gather_service_test?createDatabaseIfNotExist=true");
		context = new ClassPathXmlApplicationContext("classpath:conf/gather-service.xml");
		jdbc = new JdbcTemplate(context.getBean(DataSource.class));
	}

	@Before
	public void loadRows() {
		new ResourceDatabasePopulator(new ClassPathResource("sql/gather-test-data.sql")).execute(jdbc.getDataSource());
		// alice and carol changed an hour ago, bob a minute ago
		jdbc.update("UPDATE gather_user SET update_time = ? WHERE id IN (1, 3, 4)", minutesAgo(60));
		jdbc.update("UPDATE gather_user SET update_time = ? WHERE id = 2", minutesAgo(1));
	}

	protected static Timestamp minutesAgo(int minutes) {
		return new Timestamp(System.currentTimeMillis() - minutes * 60000L);
	}

	protected static <T> T bean(Class<T> type) {
		return context.getBean(type);
	}

	protected static Object value(String sql) {
		return jdbc.queryForObject(sql, Object.class);
	}
}
