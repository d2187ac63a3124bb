package org.cynevel.gather.commons.server;

import static org.junit.Assert.assertTrue;

import java.net.Socket;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.curator.test.TestingServer;
import org.cynevel.gather.commons.server.service.GatherServer;

/**
 * What the server tests share: a gather server in this JVM (each test class runs in a JVM of its own) on an
 * in-process ZooKeeper and a test database of the class, rows for it, and waiting for a state.
 */
public abstract class ServerTestBase {

	protected static TestingServer zookeeper;
	/** The test database (a connection makes it if it is missing). */
	protected static String db;
	/** The "-D" options that point a server in another JVM at the same ZooKeeper and database. */
	protected static List<String> props;

	/** Drops the database, starts the server on port (it makes the database and its tables), then adds the rows. */
	protected static void runServer(String database, int port, String... rows) throws Exception {
		dropDatabase(database);
		runServer(port);
		sql(rows);
	}

	protected static void dropDatabase(String database) throws Exception {
		db = "jdbc:mariadb://127.0.0.1:3306/" + database + "?createDatabaseIfNotExist=true";
		try (Connection c = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/", "root", ""); Statement s = c.createStatement()) {
			s.execute("DROP DATABASE IF EXISTS " + database);
		}
	}

	/** Starts ZooKeeper and on it the server on port and the database of dropDatabase. */
	protected static void runServer(int port) throws Exception {
		zookeeper = new TestingServer(true);
		props = Arrays.asList("-Dgather.zookeeper.url=" + zookeeper.getConnectString(), "-Dgather.jdbc.url=" + db);
		for (String p : props) {
			System.setProperty(p.substring(2, p.indexOf('=')), p.substring(p.indexOf('=') + 1));
		}
		System.setProperty("gather.port", String.valueOf(port));
		GatherServer.main(new String[0]);
		waitForPort(port);
	}

	protected static void sql(String... statements) throws Exception {
		try (Connection c = DriverManager.getConnection(db, "root", ""); Statement s = c.createStatement()) {
			for (String statement : statements) {
				s.execute(statement);
			}
		}
	}

	/** The first column of the first row, -1 without a row. */
	protected static int queryInt(String sql) throws Exception {
		try (Connection c = DriverManager.getConnection(db, "root", ""); ResultSet rs = c.createStatement().executeQuery(sql)) {
			return rs.next() ? rs.getInt(1) : -1;
		}
	}

	protected static void waitForPort(int port) throws Exception {
		waitFor(() -> {
			new Socket("127.0.0.1", port).close();
			return true;
		});
	}

	/** Polls condition every 200 ms for up to a minute; an exception it throws counts as not yet, until the end. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			try {
				if (condition.call()) {
					return;
				}
			} catch (Exception e) {
				if (System.currentTimeMillis() > end) {
					throw e;
				}
			}
			assertTrue("condition not met in time", System.currentTimeMillis() < end);
			Thread.sleep(200);
		}
	}
}
