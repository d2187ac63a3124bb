/*
 * The web application starts once for the class and stops after it, so all tests share one
 * database and Redis; each part is reached through its real entry point.
 */
package org.cynevel.gather.ctx;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.apache.commons.lang3.SerializationUtils;
import org.cynevel.gather.iservice.IGatherGroupsService;
import org.cynevel.gather.iservice.IGatherUserService;
import org.cynevel.gather.po.GatherGroups;
import org.cynevel.gather.vo.GatherGroupsListVo;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.alibaba.druid.support.monitor.MonitorClient;
import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ReferenceConfig;
import com.alibaba.dubbo.config.RegistryConfig;

import redis.clients.jedis.Jedis;

/** The jobs of the running web application: Dubbo services, the Druid monitor client, the Redis cache. */
public class ServiceWebAppTest extends WebAppTestBase {

	@BeforeClass
	public static void start() throws Exception {
		startWebApp();
	}

	@AfterClass
	public static void stop() throws Exception {
		listener.contextDestroyed(event);
		zookeeper.close();
	}

	/**
	 * Builds a consumer that looks the service up in the same in-process ZooKeeper registry, so
	 * each call goes over Dubbo to the exported bean instead of calling it in this JVM.
	 */
	private static <T> T consumer(Class<T> type) {
		ReferenceConfig<T> reference = new ReferenceConfig<T>();
		reference.setApplication(new ApplicationConfig("gather-test-consumer"));
		reference.setRegistry(new RegistryConfig("zookeeper://" + zookeeper.getConnectString()));
		reference.setInterface(type);
		return reference.get();
	}

	@Test
	public void consumerGetsRowsOverDubbo() {
		jdbc.update("INSERT INTO gather_user (username, password) VALUES ('alice', 'p')");
		jdbc.update("INSERT INTO gather_groups (name, status) VALUES ('g1', 1), ('g2', 1)");

		IGatherUserService users = consumer(IGatherUserService.class);
		// GatherUserIsOnly is true only when no user has the name: alice exists, nobody does not.
		assertFalse(users.GatherUserIsOnly("alice"));
		assertTrue(users.GatherUserIsOnly("nobody"));

		GatherGroupsListVo page = consumer(IGatherGroupsService.class).getGatherGroupsList(new GatherGroupsListVo());
		List<GatherGroups> groups = page.getResult();
		assertEquals(2, groups.size());
		// The two groups inserted into the freshly dropped database give a total count of 2 and a
		// page of 2.
		assertEquals(2, page.getPaging().getTotalCount());
		assertTrue(groups.stream().anyMatch(g -> "g2".equals(g.getName())));
	}

	@Test
	public void monitorClientStartedWithItsProperties() {
		assertEquals("gather-service", System.getProperty("druid.monitor.app"));
		// Exactly one druid_inst row is expected for the app before collectSql is called here.
		assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM druid_inst WHERE app = 'gather-service'", Integer.class));
		// one collection stores a row of the data source's stats
		context.getBean(MonitorClient.class).collectSql();
		assertTrue(jdbc.queryForObject("SELECT COUNT(*) FROM druid_datasource WHERE app = 'gather-service'", Integer.class) > 0);
	}

	@Test
	public void redisCacheStoresUnderPrefixWithDefaultExpiry() {
		RedisCacheService cache = context.getBean(RedisCacheService.class);
		// A null expiry makes the cache use its default expiry.
		cache.doCache("web-test", "value", null);

		// getCache hands back the stored bytes as they are, so the test deserializes them itself.
		byte[] stored = (byte[]) cache.getCache("web-test");
		assertEquals("value", SerializationUtils.deserialize(stored));
		try (Jedis jedis = new Jedis("127.0.0.1", 6379)) {
			assertArrayEquals(stored, jedis.get("gather:web-test".getBytes()));
			long ttl = jedis.ttl("gather:web-test");
			// The default expiry is 3600 seconds; the lower bound of 3500 leaves room for the time
			// between the write and this read.
			assertTrue("ttl " + ttl, ttl > 3500 && ttl <= 3600);
		}
	}
}
