/*
 * MyBatis mapper for GatherUser rows keyed by Long. It reads users per category, optionally
 * limited by min and a current time. It updates users by map, by id list, for a whole category or
 * in one combined timed update. It also finds a user by username and pages the user list with a
 * count.
 */
package org.cynevel.gather.data;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.cynevel.data.rdb.mybatis.IBaseMapper;
import org.cynevel.gather.po.GatherUser;

public interface GatherUserMapper extends IBaseMapper<GatherUser,Long> {

    List<GatherUser> getUsers(@Param("categoryId") String categoryId , @Param("min") String min,@Param("nowTime") Date nowTime);

    List<GatherUser> getUsersUse(@Param("categoryId") String categoryId);

    int updateUser(Map<String,Object> param);

    int updateNoUser(Map<String,Object> param);

    int updateUserIds(@Param("categoryId") String categoryId ,@Param("ids") List<Long> ids);

    int updateUserAll(@Param("categoryId") String categoryId);

    /**
     * Category, current time, id list and min all go into this single update, with the ids bound
     * as a collection parameter.
     */
    int updateUserQuartz(@Param("categoryId") String categoryId , @Param("nowTime") Date nowTime,@Param("ids") List<Long> ids,@Param("min") String min);

    GatherUser GatherUserIsOnly(@Param("username")String username);

    List<GatherUser> queryUserList(Map params);

    int countUserList(Map params);
}
