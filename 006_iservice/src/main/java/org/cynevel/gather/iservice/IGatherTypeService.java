package org.cynevel.gather.iservice;

import org.cynevel.gather.po.GatherType;
import org.cynevel.gather.vo.GatherTypeListVo;
import org.cynevel.gather.vo.GatherTypeVo;
import org.cynevel.iservice.support.IBaseService;

/**
 * 描述：GatherTypeService接口类
 */
public interface IGatherTypeService extends IBaseService<GatherTypeListVo, GatherTypeVo, GatherType, String> {
}
