/*
 * Reads five shared maps, for flows, users, categories, schedules and dispatch links, out of the
 * cache. Each getter passes its constant base name through CacheKey.getCacheKey and returns what
 * CacheTool.get finds under that key; this class never writes to the cache.
 */
package org.cynevel.gather.model.cache;

import java.util.Map;

import org.cynevel.commons.cache.CacheKey;
import org.cynevel.commons.cache.CacheTool;
import org.cynevel.gather.po.GatherCategory;
import org.cynevel.gather.po.GatherDispatch;
import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.po.GatherSchedule;
import org.cynevel.gather.po.GatherUser;

/**
 * The constants are base names rather than full keys, so code that stores these maps has to build
 * its key through CacheKey.getCacheKey with the same name for the getters to find them.
 */
public class GatherCaches {
    /**
     * 汇聚流程缓存主键
     */
    public static final String CACHE_KEY_GATHER_FLOW = "GATHER_FLOW";

    /**
     * 汇聚账户缓存主键
     */
    public static final String CACHE_KEY_GATHER_USER = "GATHER_USER";

    /**
     * 汇聚分类缓存主键
     */
    public static final String CACHE_KEY_GATHER_CATEGORY = "GATHER_CATEGORY";

    /**
     * 汇聚日程计划 缓存主键
     */
    public static final String CACHE_KEY_GATHER_SCHEDULE = "GATHER_SCHEDULE";

    /**
     * 汇聚日程流程关联 缓存主键
     */
    public static final String CACHE_KEY_GATHER_DISPATCH = "GATHER_DISPATCH";

    public static Map<String,GatherFlow> getGatherFlows(){
        return CacheTool.get(CacheKey.getCacheKey(CACHE_KEY_GATHER_FLOW));
    }

    public static Map<String,GatherUser> getGatherUsers(){
        return CacheTool.get(CacheKey.getCacheKey(CACHE_KEY_GATHER_USER));
    }

    public static Map<String,GatherCategory> getGatherCategories(){
        return CacheTool.get(CacheKey.getCacheKey(CACHE_KEY_GATHER_CATEGORY));
    }

    public static Map<String, GatherSchedule> getGatherSchedules() {
        return CacheTool.get(CacheKey.getCacheKey(CACHE_KEY_GATHER_SCHEDULE));
    }

    public static Map<String, GatherDispatch> getGatherDispatch() {
        return CacheTool.get(CacheKey.getCacheKey(CACHE_KEY_GATHER_DISPATCH));
    }
}
