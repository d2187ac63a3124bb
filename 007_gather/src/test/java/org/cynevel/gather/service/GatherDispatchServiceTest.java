/*
 * Runs GatherDispatchService against the fixed test rows: the load keyed by flow id, flow-id
 * checks, flows with no dispatch, and the paged admin and per-category lists.
 */
package org.cynevel.gather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.cynevel.gather.po.GatherDispatch;
import org.cynevel.gather.vo.GatherDispatchListVo;
import org.junit.Test;

public class GatherDispatchServiceTest extends ServiceTestBase {

	private final GatherDispatchService service = bean(GatherDispatchService.class);

	@Test
	public void loadGatherDispatchKeysByFlowIdWithSessionPages() {
		// The map is keyed by flow id, so the dispatch of flow 10 sits under "10" with its session
		// pages, 2 and 3 here.
		Map<String, GatherDispatch> dispatches = service.loadGatherDispatch();
		assertEquals(2, dispatches.size());
		GatherDispatch d10 = dispatches.get("10");
		assertEquals(Integer.valueOf(2), d10.getOneTwoPage());
		assertEquals(Integer.valueOf(3), d10.getOneThreePage());
	}

	@Test
	public void flowIdsInUse() {
		assertEquals("30", service.selectFlowId().get(1).getFlowId());
		// FlowIdIsOnly is false for a flow id a dispatch already uses (10) and true for an unused
		// one (99).
		assertFalse(service.FlowIdIsOnly("10"));
		assertTrue(service.FlowIdIsOnly("99"));
	}

	@Test
	public void flowsWithoutDispatch() {
		assertEquals(2, service.selectGatherFlowNotInGatherDispatch().size());
		assertEquals("40", service.selectGatherFlowNotInGatherDispatch().get(0).getTypeId());
	}

	@Test
	public void adminDispatchPage() {
		GatherDispatchListVo listVo = new GatherDispatchListVo();
		listVo.getSearch().setName("D");
		listVo.getSearch().setStatus(2);
		service.searchGatherDispatchList(listVo);
		// The search fills paging and result on the passed listVo: name D with status 2 matches
		// only d30, and all 3 schedules come along for the form.
		assertEquals(1, listVo.getPaging().getTotalCount());
		assertEquals("d30", listVo.getResult().get(0).getName());
		assertEquals(3, listVo.getGatherSchedules().size());
	}

	@Test
	public void queryDispatchListKeepsTheDispatchesOfTheCategorysFlows() {
		// Category 102 yields one dispatch, from the flows of that category.
		GatherDispatchListVo listVo = service.queryDispatchList(new GatherDispatchListVo(), "102");
		assertEquals(1, listVo.getPaging().getTotalCount());
		assertEquals(Integer.valueOf(1), listVo.getResult().get(0).getOnePage());
	}
}
