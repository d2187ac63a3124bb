/*
 * Backs the user pages. Most methods hand their arguments straight to GatherUserMapper to select
 * users or change their status by category, id list or time. The rest check that a username is
 * unused, map all users by id, and list users in two paged ways. queryUserList builds a parameter
 * map with search filters, a sleep time and the current time, and passes only the first sort
 * order's direction. The other listing uses the inherited count and page search and attaches all
 * schedules.
 */
package org.cynevel.gather.service;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.cynevel.commons.collections.CollectionTool;
import org.cynevel.commons.query.Paging;
import org.cynevel.commons.query.sort.Order;
import org.cynevel.gather.data.GatherScheduleMapper;
import org.cynevel.gather.data.GatherUserMapper;
import org.cynevel.gather.iservice.IGatherUserService;
import org.cynevel.gather.po.GatherSchedule;
import org.cynevel.gather.po.GatherUser;
import org.cynevel.gather.vo.GatherUserListVo;
import org.cynevel.gather.vo.GatherUserVo;
import org.cynevel.service.support.BaseService;

public class GatherUserService extends BaseService<GatherUserMapper, GatherUserListVo, GatherUserVo,GatherUser, Long>
        implements IGatherUserService {

    @Resource
    private GatherUserMapper gatherUserMapper;
    @Resource
    private GatherScheduleMapper gatherScheduleMapper;


    @Override
    public List<GatherUser> getUsers(String categoryId, String min, Date nowTime) {
        // categoryId, min and nowTime go to the mapper query unchanged, and how they filter is set
        // there.
        return gatherUserMapper.getUsers(categoryId, min, nowTime);
    }

    @Override
    public List<GatherUser> getUsersUse(String categoryId) {
        return gatherUserMapper.getUsersUse(categoryId);
    }

    @Override
    public int updateUser(Map<String, Object> map) {
        return gatherUserMapper.updateUser(map);
    }

    @Override
    public int updateNoUser(Map<String, Object> map) {
        return gatherUserMapper.updateNoUser(map);
    }

    @Override
    public int updateUserIds(String categoryId ,List<Long> ids) {
        // Only the users with the given ids in this category are updated, and the count of rows
        // changed is returned.
        return gatherUserMapper.updateUserIds(categoryId,ids);
    }

    @Override
    public int updateUserAll(String categoryId) {
        return gatherUserMapper.updateUserAll(categoryId);
    }

    @Override
    public int updateUserQuartz(String categoryId, Date nowTime, List<Long> ids, String min) {
        // All four arguments go to the mapper unchanged, and it returns the number of updated
        // rows.
        return gatherUserMapper.updateUserQuartz(categoryId,nowTime ,ids,min );
    }

    @Override
    public Map<String, GatherUser> loadGatherUser() {
        List<GatherUser> gatherUsers = this.allSearch(new GatherUserListVo());
        // Each user is keyed by its id, converted to a String.
        return CollectionTool.toEntityMap(gatherUsers,"id",String.class);
    }

    @Override
    public Boolean GatherUserIsOnly(String username) {
        // The mapper looks up a user by username, so true means the name is free and false means
        // it is taken.
        GatherUser gatherUser = gatherUserMapper.GatherUserIsOnly(username);
        if(gatherUser != null){
            return false;
        }
        return true;
    }

    @Override
    public GatherUserListVo queryUserList(GatherUserListVo listVo, Integer sleepTime) {
        // 数据绑定
        Map<String,Object> map = new HashMap<String, Object>();
        // The key names must match the parameters of the mapper's countUserList and queryUserList
        // queries.
        map.put("createTimeBegin",listVo.getSearch().getCreateTimeBegin());
        map.put("createTimeEnd",listVo.getSearch().getCreateTimeEnd());
        map.put("username",listVo.getSearch().getUsername());
        map.put("status",listVo.getSearch().getStatus());
        map.put("makeStatus",listVo.getSearch().getMakeStatus());
        map.put("categoryId",listVo.getSearch().getCategoryId());
        map.put("sleepTime",sleepTime);
        // nowTime is taken once per call, so the count and the page query compare against the same
        // moment together with sleepTime.
        map.put("nowTime",new Date());

        // 查询总数
        int count = gatherUserMapper.countUserList(map);

        // 分页属性与SQL补充
        Paging paging = listVo.getPaging();
        // The total must be set before cal() and before the page query, which reads the paging
        // from the map.
        paging.setTotalCount(count); 	// 总数 设置，必须的哦
        paging.cal();					// 分页属性设置（是否有前页后页，前页后页第一页最后一页序号是多少；默认页，页面大小等）

        // 得到默认排序字段与排序方向：
        Order[] order = listVo.getQuery().getOrders();

        map.put("paging", paging);
        // The direction is passed as the name of its enum constant, a plain string that the mapper
        // query places in its sort.
        map.put("ord",order[0].getDirection().name());

        // 查询
        List<GatherUser> list = gatherUserMapper.queryUserList(map);

        // 保存结果集
        listVo.setResult(list);
        return listVo;
    }

    @Override
    public GatherUserListVo getGatherUserListAndGatherScheduleList(GatherUserListVo listVo) {
        // Counting comes first, so cal() can set the page bounds that pagingSearch then uses.
        long count = this.count(listVo);
        listVo.getPaging().setTotalCount(count);
        listVo.getPaging().cal();
        List<GatherUser> gatherUsers = this.pagingSearch(listVo);
        // All schedules are loaded with no filter or sort, independent of the user search.
        List<GatherSchedule> gatherSchedules = gatherScheduleMapper.allSearch();
        listVo.setResult(gatherUsers);
        listVo.setGatherScheduleList(gatherSchedules);
        return listVo;
    }


}
