package org.cynevel.gather.service;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.cynevel.commons.cache.CacheKey;
import org.cynevel.commons.cache.CacheTool;
import org.cynevel.commons.collections.CollectionTool;
import org.cynevel.gather.data.GatherFlowMapper;
import org.cynevel.gather.model.cache.GatherCaches;
import org.cynevel.gather.model.cache.ParamTool;
import org.cynevel.gather.model.contant.GatherParamEnum;

/**
 * Gives CacheTool a loader for each entry GatherCaches and ParamTool read: the services' load
 * methods, and the sys_param rows of site 0 by module and type, keyed by code. Each read loads
 * the rows afresh, so a refresh sees what changed in the database since start.
 */
public class GatherCacheLoader {

    /**
     * boss平台 site_id默认为0 (the site ParamTool reads)
     */
    private static final Integer BOSS_SITE_ID = 0;

    @Resource
    private GatherFlowService gatherFlowService;
    @Resource
    private GatherUserService gatherUserService;
    @Resource
    private GatherCategoryService gatherCategoryService;
    @Resource
    private GatherScheduleService gatherScheduleService;
    @Resource
    private GatherDispatchService gatherDispatchService;
    @Resource
    private GatherFlowMapper gatherFlowMapper;

    @PostConstruct
    public void init() {
        CacheTool.setLoader(CacheKey.getCacheKey(GatherCaches.CACHE_KEY_GATHER_FLOW), gatherFlowService::loadGatherFlow);
        CacheTool.setLoader(CacheKey.getCacheKey(GatherCaches.CACHE_KEY_GATHER_USER), gatherUserService::loadGatherUser);
        CacheTool.setLoader(CacheKey.getCacheKey(GatherCaches.CACHE_KEY_GATHER_CATEGORY), gatherCategoryService::loadGatherCategory);
        CacheTool.setLoader(CacheKey.getCacheKey(GatherCaches.CACHE_KEY_GATHER_SCHEDULE), gatherScheduleService::loadGatherSchedule);
        CacheTool.setLoader(CacheKey.getCacheKey(GatherCaches.CACHE_KEY_GATHER_DISPATCH), gatherDispatchService::loadGatherDispatch);
        for (GatherParamEnum param : GatherParamEnum.values()) {
            String module = param.getModule().getCode();
            String type = param.getType();
            CacheTool.setLoader(ParamTool.cacheKey(BOSS_SITE_ID, param),
                    () -> CollectionTool.toEntityMap(gatherFlowMapper.searchSysParam(BOSS_SITE_ID, module, type), "paramCode", String.class));
        }
    }
}
