package org.cynevel.gather.iservice;

import java.util.Map;

import org.cynevel.gather.po.GatherCategory;
import org.cynevel.gather.vo.GatherCategoryListVo;
import org.cynevel.gather.vo.GatherCategoryVo;
import org.cynevel.iservice.support.IBaseService;

/**
 * 描述：GatherCategoryService接口类
 */
public interface IGatherCategoryService extends IBaseService<GatherCategoryListVo, GatherCategoryVo, GatherCategory, String> {
    /**
     * 数据采集：加载数据到内存
     */
    public Map<String, GatherCategory> loadGatherCategory();
}
