/*
 * Checks that GatherCaches and ParamTool read through loaders that query the database on every
 * read, so a row changed after start shows up on the next read with no refresh call.
 */
package org.cynevel.gather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.cynevel.gather.model.cache.GatherCaches;
import org.cynevel.gather.model.cache.ParamTool;
import org.cynevel.gather.model.contant.GatherParamEnum;
import org.junit.Test;

public class GatherCachesTest extends ServiceTestBase {

	@Test
	public void cachesHoldTheRowsOfTheDatabaseAsTheyAreNow() {
		assertEquals(4, GatherCaches.getGatherFlows().size());
		assertEquals(4, GatherCaches.getGatherUsers().size());
		assertEquals(3, GatherCaches.getGatherCategories().size());
		assertEquals(3, GatherCaches.getGatherSchedules().size());
		assertEquals("d10", GatherCaches.getGatherDispatch().get("10").getName());

		jdbc.update("UPDATE gather_flow SET status = NULL WHERE id = 1");
		jdbc.update("DELETE FROM gather_category WHERE id = '103'");
		// Flow 1's status, just set to NULL, is read back as null, and deleting category 103 drops
		// the count from 3 to 2.
		assertNull(GatherCaches.getGatherFlows().get("1").getStatus());
		assertEquals(2, GatherCaches.getGatherCategories().size());
	}

	@Test
	public void paramsOfSiteZeroByTypeAndCode() {
		assertEquals("5", ParamTool.getDefaultSysParams(GatherParamEnum.USER_SLEEP).get("sleepTime").getParamValue());
		// Params are keyed by paramCode within their type; USER_SWITCH holds two codes.
		assertEquals(2, ParamTool.getDefaultSysParams(GatherParamEnum.USER_SWITCH).size());
		assertEquals("http://127.0.0.1/gather.jar", ParamTool.getDefaultSysParams(GatherParamEnum.VERSION_JAR_URL).get("jar.url").getParamValue());

		// Row id 1 is the sleepTime param, so its new value 6 replaces 5.
		jdbc.update("UPDATE sys_param SET param_value = '6' WHERE id = 1");
		assertEquals("6", ParamTool.getDefaultSysParams(GatherParamEnum.USER_SLEEP).get("sleepTime").getParamValue());
	}
}
