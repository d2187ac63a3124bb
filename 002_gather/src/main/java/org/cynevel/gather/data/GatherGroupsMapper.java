/*
 * MyBatis mapper for GatherGroups keyed by Integer. It picks groups per category, writes a group's
 * use count with its update time, lists the flows of a group and checks that a name is unique.
 */
package org.cynevel.gather.data;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.cynevel.data.rdb.mybatis.IBaseMapper;
import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.po.GatherGroups;

public interface GatherGroupsMapper extends IBaseMapper<GatherGroups,Integer> {
    List<GatherGroups>  queryMinGroups(@Param("categoryId") String categoryId);
    int updateGroups(@Param("id") int id,@Param("useCount") int useCount,@Param("updateTime") Date updateTime);

    List<GatherFlow> queryGroupFlow(@Param("groupId") int groupId);

    GatherGroups nameIsOnly(@Param("name") String name, @Param("id") Integer id);
}
