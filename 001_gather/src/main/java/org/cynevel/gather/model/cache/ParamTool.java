/*
 * Reads system parameter maps from the shared cache for the platform-level site, whose id is fixed
 * at 0. cacheKey builds the key from the literal PARAMS, the site id, and the module code and type
 * of the given parameter enum; getDefaultSysParams uses it with site 0.
 */
package org.cynevel.gather.model.cache;

import java.util.Map;

import org.cynevel.commons.cache.CacheKey;
import org.cynevel.commons.cache.CacheTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.commons.param.IParamEnum;
import org.cynevel.model.sys.po.SysParam;

public class ParamTool {

    private static final Log LOG = LogFactory.getLog(ParamTool.class);

    /**
     * boss平台 site_id默认为0
     */
    private static final Integer BOSS_SITE_ID = 0;


    /**
     * @param siteId
     * @return 缓存主键
     */
    public static String cacheKey(final Integer siteId, IParamEnum paramEnum) {
        // A null siteId becomes the text null through String.valueOf, and a null paramEnum throws
        // NullPointerException.
        return CacheKey.getCacheKey("PARAMS", String.valueOf(siteId), paramEnum.getModule().getCode(), paramEnum.getType());
    }

    /**
     * @return SysParam参数 by siteId
     */
    public static Map<String, SysParam> getDefaultSysParams(IParamEnum paramEnum) {
         Map<String,SysParam> params = CacheTool.get(cacheKey(BOSS_SITE_ID, paramEnum));
        // An absent or empty map is only logged at debug level, so callers receive null or the
        // empty map as is.
        if (params==null || params.isEmpty()){
            LOG.debug("Site 获取SysParam缓存为空{0},siteId{1}",paramEnum,BOSS_SITE_ID);
        }
        return params;
    }

}
