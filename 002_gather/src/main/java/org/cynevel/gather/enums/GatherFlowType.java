package org.cynevel.gather.enums;

/**
 * 定义工作流的业务类型
 */
public interface GatherFlowType {

    //初始拉取全量数据
    public static final String INIT = "INIT";

    //随机补充全量数据
    public static final String RANDOM = "RANDOM";

    //业务拉取增量数据+随机补充全量数据
    public static final String BUSINESS = "BUSINESS";

}
