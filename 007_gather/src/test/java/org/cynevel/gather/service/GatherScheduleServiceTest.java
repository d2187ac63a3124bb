/*
 * Checks GatherScheduleService, and in one test GatherCategoryService, GatherTypeService and
 * GatherFlowGroupService, all beans of the context ServiceTestBase starts. The expected ids and
 * names follow the test rows reloaded before each test, so the delete in the last test does not
 * affect the others.
 */
package org.cynevel.gather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.cynevel.gather.vo.GatherCategoryListVo;
import org.cynevel.gather.vo.GatherFlowGroupListVo;
import org.cynevel.gather.vo.GatherFlowGroupVo;
import org.cynevel.gather.vo.GatherScheduleListVo;
import org.junit.Test;

public class GatherScheduleServiceTest extends ServiceTestBase {

	private final GatherScheduleService service = bean(GatherScheduleService.class);

	@Test
	public void loadGatherSchedule() {
		assertEquals("s102", service.loadGatherSchedule().get("2").getName());
	}

	@Test
	public void scheduleTypeIsOnly() {
		// False for a schedule type already present ("daemon"), true for one not yet used
		// ("once").
		assertFalse(service.scheduleTpyeisOnly("daemon"));
		assertTrue(service.scheduleTpyeisOnly("once"));
	}

	@Test
	public void categoriesWithoutSchedule() {
		// Category 103 is the only one without a schedule; the query runs once for each assertion.
		assertEquals("103", service.selectCategoryIdNotInGatherSchedule().get(0).getId());
		assertEquals(1, service.selectCategoryIdNotInGatherSchedule().size());
	}

	@Test
	public void adminSchedulePage() {
		GatherScheduleListVo listVo = new GatherScheduleListVo();
		// Status 1 leaves two schedules, and the same call fills the categories with 101 first.
		listVo.getSearch().setStatus(1);
		service.searchGatherScheduList(listVo);
		assertEquals(2, listVo.getResult().size());
		assertEquals("101", listVo.getGatherCategories().get(0).getId());
	}

	@Test
	public void categoriesTypesAndFlowGroups() {
		assertEquals(3, bean(GatherCategoryService.class).loadGatherCategory().size());
		assertEquals("101", bean(GatherTypeService.class).load().get("2").getCategoryId());
		GatherCategoryService categories = bean(GatherCategoryService.class);
		// With an empty vo, allSearch lists 103 first and count gives all three categories.
		assertEquals("103", categories.allSearch(new GatherCategoryListVo()).get(0).getId());
		assertEquals(3, categories.count(new GatherCategoryListVo()));

		GatherFlowGroupService flowGroups = bean(GatherFlowGroupService.class);
		GatherFlowGroupListVo listVo = new GatherFlowGroupListVo();
		// Page size 1 limits pagingSearch to one row; after row 1 is deleted, count reports one
		// row.
		listVo.getPaging().setPageSize(1);
		assertEquals(1, flowGroups.pagingSearch(listVo).size());
		GatherFlowGroupVo vo = new GatherFlowGroupVo();
		vo.getSearch().setId(1);
		assertTrue(flowGroups.delete(vo));
		assertEquals(1, flowGroups.count(listVo));
	}
}
