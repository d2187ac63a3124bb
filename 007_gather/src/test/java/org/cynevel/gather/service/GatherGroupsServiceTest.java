/*
 * Checks GatherGroupsService on the group page, name uniqueness, a group's flow list, saving and
 * deleting membership, the marked group list and the rotation that picks the least used group.
 * Membership is held twice: as gather_flow_group rows and as a "group" list inside each flow's
 * ext_json. The save and delete tests therefore read both through the two helpers, and they check
 * that other ext_json keys survive. Counts and names follow the rows reloaded before each test.
 */
package org.cynevel.gather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.po.GatherFlowGroup;
import org.cynevel.gather.po.GatherGroups;
import org.cynevel.gather.vo.GatherGroupsListVo;
import org.cynevel.gather.vo.GatherGroupsVo;
import org.junit.Test;

public class GatherGroupsServiceTest extends ServiceTestBase {

	private final GatherGroupsService service = bean(GatherGroupsService.class);

	/** The flow's ext_json as a map. */
	private static Map<String, Object> extJson(long flowId) {
		// Parsed with fastjson, so a JSON array comes back as a List of Integer and compares equal
		// to Arrays.asList(1).
		return JSON.parseObject((String) value("SELECT ext_json FROM gather_flow WHERE id = " + flowId));
	}

	private static List<Object> flowsOfGroup(int groupId) {
		// Ordered by flow_id, so the comparison with a fixed list does not depend on the order in
		// which the database returns rows.
		return jdbc.queryForList("SELECT flow_id FROM gather_flow_group WHERE group_id = " + groupId + " ORDER BY flow_id", Object.class);
	}

	@Test
	public void groupPageWithSchedules() {
		GatherGroupsListVo listVo = new GatherGroupsListVo();
		listVo.getSearch().setCategoryId("102");
		// Of the three groups in category 102, a page of size 2 gives totalCount 3 and two results
		// starting with g1. The same call also fills three schedules into the vo.
		listVo.getPaging().setPageSize(2);
		service.getGatherGroupsList(listVo);
		assertEquals(3, listVo.getPaging().getTotalCount());
		assertEquals("g1", listVo.getResult().get(0).getName());
		assertEquals(2, listVo.getResult().size());
		assertEquals(3, listVo.getGatherSchedules().size());
	}

	@Test
	public void nameIsOnlyLeavesOutTheEditedGroup() {
		// The second argument is the id of the group being edited. "g1" is not unique when another
		// group is being saved, but editing group 1 itself leaves that group out of the check. A
		// new name with a null id is unique.
		assertFalse(service.nameIsOnly("g1", null));
		assertTrue(service.nameIsOnly("g1", 1));
		assertTrue(service.nameIsOnly("new", null));
	}

	@Test
	public void getFlowListSortsByTypeAndCountsClosedMembers() {
		// For group 1 and category 102, "flowlist" is sorted by type id with "2" before "10",
		// which is numeric and not string order. "grouplist" holds two groups and "closeSize"
		// counts one closed member.
		Map<String, Object> map = service.getFlowList(1, "102");
		List<GatherFlow> flows = (List<GatherFlow>) map.get("flowlist");
		assertEquals("2", flows.get(0).getTypeId());
		assertEquals("10", flows.get(1).getTypeId());
		assertEquals(2, ((List<?>) map.get("grouplist")).size());
		assertEquals(1, map.get("closeSize"));
		// a null categoryId adds no condition: every BUSINESS flow
		assertEquals(3, ((List<?>) service.getFlowList(1, null).get("flowlist")).size());
	}

	@Test
	public void butchSaveOrUpdateKeepsRowsAndExtJsonInStep() {
		GatherFlowGroup member = new GatherFlowGroup();
		member.setGroupId(1);
		member.setFlowId(1);
		// Saving group 1 with flow 1 leaves the group holding flow 1 alone. Flows 2 and 4 get an
		// empty "group" list while keeping other keys such as "x", and the group's update_time is
		// set.
		Map<?, ?> result = service.butchSaveOrUpdate(new ArrayList<>(Arrays.asList(member)), null);
		assertEquals(true, result.get("state"));
		assertEquals(Arrays.asList(1), flowsOfGroup(1));
		assertEquals(Arrays.asList(1), extJson(1).get("group"));
		assertEquals(Arrays.asList(), extJson(2).get("group"));
		assertEquals(1, extJson(2).get("x"));
		assertEquals(Arrays.asList(), extJson(4).get("group"));
		assertNotNull(value("SELECT update_time FROM gather_groups WHERE id = 1"));
	}

	@Test
	public void butchSaveOrUpdateGivesAGroupKeyToAnExtJsonWithoutOne() {
		// Flow 4's ext_json is first given no "group" key, so the save has to add the list; "y"
		// shows the rest of the object is kept.
		jdbc.update("UPDATE gather_flow SET ext_json = '{\"y\":2}' WHERE id = 4");
		GatherFlowGroup member = new GatherFlowGroup();
		member.setGroupId(1);
		member.setFlowId(4);
		assertEquals(true, service.butchSaveOrUpdate(new ArrayList<>(Arrays.asList(member)), null).get("state"));
		assertEquals(Arrays.asList(1), extJson(4).get("group"));
		assertEquals(2, extJson(4).get("y"));
		assertEquals(Arrays.asList(4), flowsOfGroup(1));
	}

	@Test
	public void deleteRemovesTheGroupItsRowsAndItsExtJsonEntries() {
		GatherGroupsVo vo = new GatherGroupsVo();
		vo.getSearch().setId(1);
		// Deleting group 1 removes its membership rows, empties the "group" lists of flows 2 and
		// 4, and removes the group row.
		assertTrue(service.delete(vo));
		assertTrue(flowsOfGroup(1).isEmpty());
		assertEquals(Arrays.asList(), extJson(2).get("group"));
		assertEquals(1, extJson(2).get("x"));
		assertEquals(Arrays.asList(), extJson(4).get("group"));
		// MAX over no rows yields one row holding NULL, so queryForObject returns null here
		// instead of failing on an empty result.
		assertNull(jdbc.queryForObject("SELECT MAX(id) FROM gather_groups WHERE id = 1", Integer.class));
	}

	@Test
	public void getGroupsListMarksTheGivenGroups() {
		assertEquals(2, service.getScheduleList().size());
		// The array names the groups to mark. The reply holds the schedule's name under "name" and
		// three groups under "list", with g3 first.
		Map<String, Object> map = service.getGroupsList(new GatherGroupsListVo(), new String[] {"1"});
		assertEquals("s102", map.get("name"));
		List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("list");
		assertEquals(3, list.size());
		assertEquals("g3", list.get(0).get("name"));
		for (Map<String, Object> group : list) {
			// Only the group whose id is 1 carries a "useStatus" key; the others have no such key
			// at all. The id is passed as the string "1" but compared as the integer 1.
			assertEquals(group.get("id").equals(1), group.containsKey("useStatus"));
		}
	}

	@Test
	public void rotationTakesTheLeastUsedEnabledGroupOfTheCategory() {
		// Category 102 yields g1 alone as the least used enabled group. After updateGroups(1, 5,
		// now) changes one row, g2 is picked instead.
		List<GatherGroups> groups = service.queryMinGroups("102");
		assertEquals(1, groups.size());
		assertEquals("g1", groups.get(0).getName());
		// Group 1 has two flows, the second of type 40.
		List<GatherFlow> flows = service.queryGroupFlow(1);
		assertEquals(2, flows.size());
		assertEquals("40", flows.get(1).getTypeId());

		assertEquals(1, service.updateGroups(1, 5, new Date()));
		assertEquals("g2", service.queryMinGroups("102").get(0).getName());
	}
}
