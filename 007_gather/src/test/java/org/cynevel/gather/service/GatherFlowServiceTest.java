/*
 * Checks GatherFlowService against the rows ServiceTestBase reloads before each test. It covers
 * loading flows into a map keyed by id, batch-updating system parameters, paging a category's
 * flows, listing a category's types, and the admin flow page that also fills schedules and groups.
 * Each test takes the service bean from the shared Spring context and compares results with fixed
 * counts and type ids. Those numbers follow the test rows, so changing the rows means changing
 * them. Since the rows are reloaded before every test, the parameter write in one test does not
 * reach the others.
 */
package org.cynevel.gather.service;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cynevel.commons.query.Paging;
import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.po.GatherType;
import org.cynevel.gather.vo.GatherFlowListVo;
import org.cynevel.model.sys.po.SysParam;
import org.cynevel.model.sys.vo.SysParamVo;
import org.junit.Test;

public class GatherFlowServiceTest extends ServiceTestBase {

	private final GatherFlowService service = bean(GatherFlowService.class);

	@Test
	public void loadGatherFlowKeysFlowsByIdWithTheirTypeId() {
		// Keys are flow ids as strings, so flow 1 is looked up with "1" and not an integer.
		Map<String, GatherFlow> flows = service.loadGatherFlow();
		assertEquals(4, flows.size());
		assertEquals("10", flows.get("1").getTypeId());
	}

	private static SysParam param(int id, String value) {
		SysParam param = new SysParam();
		param.setId(id);
		param.setParamValue(value);
		return param;
	}

	@Test
	public void updateSysParamOnlyCountsTheParamsThatChangedARow() {
		SysParamVo vo = new SysParamVo();
		// The expected count is 1 for two params: only param 1 changes a row, and param 99 is
		// passed to show that a param which updates nothing is not counted.
		vo.setEntities(Arrays.asList(param(1, "7"), param(99, "8")));
		assertEquals(1, service.updateSysParamOnly(vo));
		// Reads the column straight from the database, so the write itself is checked and not just
		// the returned count.
		assertEquals("7", value("SELECT param_value FROM sys_param WHERE id = 1"));
	}

	@Test
	public void queryGatherFlowPagesTheFilteredFlows() {
		// The service takes a loose map, with "categoryId" as the filter and "paging" carrying the
		// page size. With page size 1, totalCount still reports both matching flows (2) while the
		// result holds one flow.
		Map<String, Object> map = new HashMap<>();
		map.put("categoryId", "102");
		Paging paging = new Paging();
		paging.setPageSize(1);
		map.put("paging", paging);
		GatherFlowListVo listVo = service.queryGatherFlow(map);
		assertEquals(2, listVo.getPaging().getTotalCount());
		assertEquals(1, listVo.getResult().size());
		assertEquals("10", listVo.getResult().get(0).getTypeId());
	}

	@Test
	public void typesOfACategory() {
		// The reply carries a boolean "status" and the category's types under "gatherType"; the
		// cast is unchecked, so a wrong element type would only fail on use.
		Map<?, ?> map = service.searchGatherTypeAndGatherGatherCategory("101");
		assertEquals(true, map.get("status"));
		assertEquals(2, ((List<GatherType>) map.get("gatherType")).size());
	}

	@Test
	public void adminFlowPageFiltersByTypeIdAndSortsByCategoryThenType() {
		GatherFlowListVo listVo = new GatherFlowListVo();
		// With typeId "0", three of the four flows remain, the first of type 30 and the third of
		// type 10.
		listVo.getSearch().setTypeId("0");
		// The result is not used: the call fills paging, result, schedules and groups into the vo
		// passed in.
		service.searchGatherFlowAndGatherGroupsAndGatherGatherCategory(listVo);
		assertEquals(3, listVo.getPaging().getTotalCount());
		assertEquals("30", listVo.getResult().get(0).getTypeId());
		assertEquals("10", listVo.getResult().get(2).getTypeId());
		assertEquals(3, listVo.getGatherSchedules().size());
		assertEquals("g1", listVo.getGroupsListVo().get(0).getName());
	}
}
