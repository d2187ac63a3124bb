/*
 * Declares the gather-user service: shared base operations typed to user VOs, the GatherUser
 * entity and Long, plus queries and updates keyed by category id, user ids, a time and a minute
 * count.
 */
package org.cynevel.gather.iservice;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.cynevel.gather.po.GatherUser;
import org.cynevel.gather.vo.GatherUserListVo;
import org.cynevel.gather.vo.GatherUserVo;
import org.cynevel.iservice.support.IBaseService;

/**
 * 描述：GatherUserService接口类
 */
public interface IGatherUserService extends IBaseService<GatherUserListVo, GatherUserVo, GatherUser, Long> {
    /**
     * 数据采集：加载数据到内存
     */
    public Map<String, GatherUser> loadGatherUser();

    /**
     * Returns a boxed Boolean.
     */
    public Boolean GatherUserIsOnly(String userName);

    /**
     * ids are gather_user ids; min is a number of minutes.
     */
    int updateUserQuartz(String categoryId, Date nowTime, List<Long> ids, String min);

    /**
     * sleepTime is a boxed Integer, so callers may pass null.
     */
    GatherUserListVo queryUserList(GatherUserListVo gatherUserListVo, Integer sleepTime);

    GatherUserListVo getGatherUserListAndGatherScheduleList(GatherUserListVo search);

    /**
     * min is passed as a String, as in updateUserQuartz.
     */
    List<GatherUser> getUsers(String categoryId, String min, Date nowTime);

    List<GatherUser> getUsersUse(String categoryId);

    /**
     * Takes an untyped String-to-Object map, so the compiler does not check its keys.
     */
    int updateUser(Map<String, Object> map);

    int updateNoUser(Map<String, Object> map);

    int updateUserIds(String categoryId, List<Long> ids);

    int updateUserAll(String categoryId);
}
