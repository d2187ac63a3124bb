/*
 * Checks GatherUserService on paged user lists and their filters, username uniqueness, loading
 * users by id, picking rested free accounts, and the updates that take, release and mark accounts.
 * Several expectations rest on the update_time values ServiceTestBase sets before each test: users
 * 1, 3 and 4 an hour ago, bob (id 2) a minute ago. Others rest on make_status or create_time
 * values a test writes with jdbc before calling the service.
 */
package org.cynevel.gather.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cynevel.gather.po.GatherUser;
import org.cynevel.gather.vo.GatherUserListVo;
import org.junit.Test;

public class GatherUserServiceTest extends ServiceTestBase {

	private final GatherUserService service = bean(GatherUserService.class);

	/**
	 * Usernames in result order, so whole lists can be compared with Arrays.asList.
	 */
	private static List<String> names(List<GatherUser> users) {
		List<String> names = new ArrayList<>();
		for (GatherUser user : users) {
			names.add(user.getUsername());
		}
		return names;
	}

	@Test
	public void queryUserListPagesAndShowsRestingAccountsAsSleeping() {
		GatherUserListVo listVo = new GatherUserListVo();
		listVo.getSearch().setCategoryId("102");
		listVo.getPaging().setPageSize(2);
		// The second argument is the sleep in minutes. Bob changed 1 minute ago, which is less
		// than 5, so he is reported with makeStatus 4. Page size 2 of three users gives carol and
		// bob.
		service.queryUserList(listVo, 5);
		assertEquals(3, listVo.getPaging().getTotalCount());
		// default sort username DESC; bob changed 1 minute ago, less than the 5 minutes of sleep
		assertEquals(Arrays.asList("carol", "bob"), names(listVo.getResult()));
		assertEquals(Integer.valueOf(4), listVo.getResult().get(1).getMakeStatus());

		// Filtering on that makeStatus 4 then leaves bob alone.
		listVo.getSearch().setMakeStatus(4);
		service.queryUserList(listVo, 5);
		assertEquals(Arrays.asList("bob"), names(listVo.getResult()));
	}

	@Test
	public void userListSkipsNullCriteriaAndPages() {
		GatherUserListVo listVo = new GatherUserListVo();
		// "o" matches carol and bob but not alice or dave, so it is a substring match; criteria
		// left null add no condition.
		listVo.getSearch().setUsername("o");
		service.getGatherUserListAndGatherScheduleList(listVo);
		assertEquals(2, listVo.getPaging().getTotalCount());
		assertEquals(Arrays.asList("carol", "bob"), names(listVo.getResult()));
		assertEquals(3, listVo.getGatherScheduleList().size());

		listVo = new GatherUserListVo();
		// Page 2 of size 3 holds only the fourth user, which in username DESC order is alice.
		listVo.getPaging().setPageSize(3);
		listVo.getPaging().setPageNo(2);
		service.getGatherUserListAndGatherScheduleList(listVo);
		assertEquals(Arrays.asList("alice"), names(listVo.getResult()));
	}

	@Test
	public void createTimeRangeIsComparedWithCreateTime() {
		// All users are made two hours old and carol 30 minutes old, so a begin time 90 minutes
		// ago keeps only carol. The check runs in both list methods.
		jdbc.update("UPDATE gather_user SET create_time = ?", minutesAgo(120));
		jdbc.update("UPDATE gather_user SET create_time = ? WHERE id = 3", minutesAgo(30));
		GatherUserListVo listVo = new GatherUserListVo();
		listVo.getSearch().setCreateTimeBegin(minutesAgo(90));
		service.getGatherUserListAndGatherScheduleList(listVo);
		assertEquals(Arrays.asList("carol"), names(listVo.getResult()));
		// A null sleep is accepted here.
		service.queryUserList(listVo, null);
		assertEquals(Arrays.asList("carol"), names(listVo.getResult()));
	}

	@Test
	public void usernameIsOnly() {
		// False when the name already exists (alice), true when it does not (zed).
		assertFalse(service.GatherUserIsOnly("alice"));
		assertTrue(service.GatherUserIsOnly("zed"));
	}

	@Test
	public void loadGatherUserKeysAllUsersById() {
		Map<String, GatherUser> users = service.loadGatherUser();
		// Keys are ids as strings, and all four users are loaded.
		assertEquals(4, users.size());
		assertEquals("dave", users.get("4").getUsername());
	}

	@Test
	public void getUsersGivesRestedFreeAccountsAndGetUsersUseTakenOnes() {
		// With 5 minutes of rest in category 102, getUsers gives only alice, a free account
		// untouched for an hour. getUsersUse gives carol, the taken one.
		assertEquals(Arrays.asList("alice"), names(service.getUsers("102", "5", new Date())));
		assertEquals(Arrays.asList("carol"), names(service.getUsersUse("102")));
	}

	/**
	 * The base update map: id, category 102, the make value to write and the current time; tests
	 * add makeParam, userLevel, remarks or status.
	 */
	private static Map<String, Object> account(long id, int makeValue) {
		Map<String, Object> map = new HashMap<>();
		map.put("id", id);
		map.put("categoryId", "102");
		map.put("makeValue", makeValue);
		map.put("updateTime", new Date());
		return map;
	}

	@Test
	public void updateUserMovesStateOnlyFromMakeParamWhenGiven() {
		Map<String, Object> map = account(3, 3);
		// The state moves only from makeParam when one is given. From 1, no row of user 3 changes
		// (0). From 2, one row changes, and userLevel 7 is written with it.
		map.put("makeParam", 1);
		assertEquals(0, service.updateUser(map));
		map.put("makeParam", 2);
		map.put("userLevel", 7);
		assertEquals(1, service.updateUser(map));
		assertEquals(7, value("SELECT user_level FROM gather_user WHERE id = 3"));

		// without makeParam and userLevel (ChannelManager.removeAccountUsed)
		assertEquals(1, service.updateUser(account(3, 1)));
		assertEquals(1, value("SELECT make_status FROM gather_user WHERE id = 3"));
		assertEquals(7, value("SELECT user_level FROM gather_user WHERE id = 3"));
	}

	@Test
	public void updateNoUserRecordsRemarksAndStatusOnlyWhenGiven() {
		Map<String, Object> map = account(3, 1);
		map.put("makeParam", 2);
		map.put("remarks", "login failed");
		// With makeParam 2, status reads 1 afterwards and the remarks are stored. Without
		// makeParam, the given status 2 is written.
		assertEquals(1, service.updateNoUser(map));
		assertEquals(1, value("SELECT status FROM gather_user WHERE id = 3"));
		assertEquals("login failed", value("SELECT remarks FROM gather_user WHERE id = 3"));

		map.remove("makeParam");
		map.put("status", 2);
		assertEquals(1, service.updateNoUser(map));
		assertEquals(2, value("SELECT status FROM gather_user WHERE id = 3"));
	}

	@Test
	public void releaseAccounts() {
		// All users are first marked taken (make_status 3). Releasing ids 1 and 2 changes two
		// rows. Releasing category 102 then changes all three of its rows, after which none in 102
		// has a make_status other than 1.
		jdbc.update("UPDATE gather_user SET make_status = 3");
		assertEquals(2, service.updateUserIds("102", Arrays.asList(1L, 2L)));
		assertEquals(3, service.updateUserAll("102"));
		assertNull(jdbc.queryForObject("SELECT MAX(id) FROM gather_user WHERE category_id = '102' AND make_status <> 1", Long.class));
	}

	@Test
	public void updateUserQuartzFreesAccountsTakenLongerThanMin() {
		jdbc.update("UPDATE gather_user SET make_status = 3 WHERE id = 2");
		// carol was taken an hour ago, bob a minute ago
		assertEquals(1, service.updateUserQuartz("102", new Date(), Arrays.asList(2L, 3L), "30"));
		assertEquals(1, value("SELECT make_status FROM gather_user WHERE id = 3"));
		assertEquals(3, value("SELECT make_status FROM gather_user WHERE id = 2"));
	}
}
