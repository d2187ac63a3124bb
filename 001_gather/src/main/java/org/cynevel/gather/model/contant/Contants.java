package org.cynevel.gather.model.contant;

/**
 * 所有的常量管理
 */
public interface Contants {

    /***
     *业务常量
     */
    String STATUS_SUCCESS="0000";//成功
    /**
     * Only failure statuses start with "E". Success "0000" and reconnect "0001" start with "0".
     */
    String STATUS_ERROR="E024";//用户异常登录
    String STATUS_NET_CLOSE="E030";//网络断线(中断WEBSOCKET)
    String STATUS_NET_CONNECTED="0001";//网络断线回连(回连WEBSOCKET)
    String STATUS_NET_REFUSED_CONNECTED="E031";//因网络断开，服务器强制关闭连接
    String STATUS_NET_PLAN_CLOSE="E032";//因计划刷新重启，自动关闭VIDEOURL
    String STATUS_TIME_OUT="E033";//采集超时
    /**
     *	OP:操作(Operate)：OP
     */
    /**
     *	OP_RETURN:内部操作响应（心跳）;void
     */
    int OP_RETURN=10;
    /**
     *	OP_LOGIN:用户登录;login
     */
    int OP_LOGIN=1;
    /**
     *	OP_GATHER_SCHEDULE:汇聚日程;flow_info
     */
    int OP_GATHER_SCHEDULE=2;
    /**
     *	OP_LOGIC_RETURN:逻辑操作响应;void
     */
    int OP_LOGIC_RETURN=3;
    /**
     *	OP_BUNINESS_REQUEST:业务请求;flow_business
     */
    int OP_BUNINESS_REQUEST=4;
    /**
     *	OP_RECEIVE_SUCCESS:接收通过;void
     */
    int OP_RECEIVE_SUCCESS=5;
    /**
     *	OP_CHAIN:链路探测操作;chain
     *  对服务端而言传入为path(Sging)
     */
    int OP_CHAIN=6;
    /**
     *	OP_PRIVATE:私有消息;private
     */
    int OP_PRIVATE=7;
    /**
     *	OP_NGINX_NODE:通知NGINX;
     */
    int OP_NGINX_NODE=8;
    /**
     *	OP_NOTIFY_SERVER_INFO:内部告知;System
     */
    int OP_NOTIFY_SERVER_INFO=9;
    /**
     *	OP_VALIDATE:验证操作;validate(概览)
     */
    int OP_VALIDATE=400;
    /**
     *	OP_VALIDATED:验证操作;FlowGroup(摘要)
     */
    int OP_VALIDATED=401;
    /**
     *	OP_VALIDATE_RETURN:验证回执;FlowGroup(摘要)
     */
    int OP_VALIDATE_RETURN=402;

    /**
     *	OP_TASK_STATUS_UPDATE:更新队列状态
     */
    int OP_TASK_STATUS_UPDATE=500;
    /**
     *	OP_DELETE:文件删除;File
     */
    int OP_DELETE=503;
    /**
     *	OP_CLOSE:关闭;reason
     */
    int OP_CLOSE=600;
    /**
     *	OP_UPDATE_NODE_INFO:更新节点服务器
     */
    int OP_UPDATE_NODE_INFO=900;
    /**
     *	OP_API_RESPONSE:forword响应
     */
    int OP_API_RESPONSE=711;

    /**
     *	OP_API_REQUEST:发送请求
     */
    int OP_API_REQUEST=700;


    /**
     *OP_API_FORWARD:计划重定向与转发
     */
    int OP_API_FORWARD=722;


    /**
     *	MUTUAL_TYPE_API:计划交流
     */
    int MUTUAL_TYPE_API=100;
    /**
     *	MUTUAL_TYPE_VALIDATION:验云交流
     */
    int MUTUAL_TYPE_VALIDATION=101;

    /**
     *	TIME_OUT:接收超时
     */
    long TIME_OUT = 1*60*1000;

    /**
     * Interface fields are implicitly public static final. Values are matched case-sensitively.
     */
    String CONFIG_INIT="INIT";
    String CONFIG_BUSINESS="BUSINESS";//系统参数
    String CONFIG_RANDOM="RANDOM";
    String CONFIG_SYSTEM="SYSTEM";

    /*******************端口*******************/

    /**
     * 登录签名
     */
    String CLIENT_GATHER="C_GATHER";//采集客户端

    /**
     * The first seven client values equal the ClientTypeEnum codes. LOGS_RESULT has no "C_"
     * prefix.
     */
    String CLIENT_VALIDATION="C_VALIDATION";//验证客户端

    String CLIENT_SCHEDULE="C_SCHEDULE";//后台管理客户端

    String CLIENT_API="C_API";//计划

    String CLIENT_SERVER="C_SERVER";//服务端

    String CLIENT_GAME="C_GAME";//游戏中心

    String CLIENT_CENTRAL="C_CENTRAL";//集中化客户端

    String CLIENT_LOGS_RESULT="LOGS_RESULT";

    String CLIENT_USER="C_USER";

    String CLIENT_FLOW_GROUP="C_FLOW";

    /*****************定时调度类型*********************/
    /**
     * 定时调度线程
     * 定时启动,定时终结
     */
    String SCHEDULE_DAEMON="daemon";

    /**
     * Schedule types are lowercase strings; compare them exactly.
     */
    String SCHEDULE_ONCE="once";

    String SCHEDULE_REGULAR="regular";

    String SCHEDULE_STRAIGHT="straight";

    /**
     * Run modes share the MODE_ prefix with the gather modes MODE_ASYN and MODE_SYN, but they form
     * a separate group.
     */
    String MODE_DEMO="demo";

    String MODE_OFFICIAL="official";

    /***********************加密Key*********************/
    String RESOURCE_ACCOUNT="ACCOUNT";
    /**
     * "host" is lowercase while "ACCOUNT" is uppercase, and string comparison is case-sensitive.
     */
    String RESOURCE_HOST="host";

    /*****************************************************
     * API直接（API DIRECT-SUCCESS-BUSINESS）
     **********************************************************/

    /**
     * 汇聚方式 异步
     * ASYN
     */
    String  MODE_ASYN="asyn";
    /**
     * 汇聚方式 同步
     * SYN
     */
    String MODE_SYN="syn";


    /***************************************************************************SiteCode*/
    /**
     * DS    010
     */
    String API_DS="010";
    /**
     * KG    020
     */
    String API_KG="020";
    /**
     * MG    030
     */
    String API_MG="030";
    /**
     * IM    040
     */
    String API_IM="040";
    /**
     * GD     050
     */
    String API_GD="050";
    /**
     * PT     060
     */
    String API_PT="060";
    /**
     * OG     070
     */
    String API_OG="070";
    /**
     * SLC   080
     */
    String API_SLC="080";
    /**
     * AG     090
     */
    String API_AG="090";

    /**
     * BBIN
     */
    String API_BBIN="100";

    /**
     * PG
     */
    String API_PG="110";

    /**
     * SS
     */
    String API_SS="120";


    /***************************************************/

    /**
     * HG site LOTTERY_PLAN页面
     */
    String HG="100";
    /**
     * HG codes are HG's "100" followed by three digits, e.g. "100000". "100" is also the value of
     * API_BBIN and JH_DAEMON, so code that compares these strings alone cannot tell the groups
     * apart.
     */
    String HG_INIT="100000";               //开奖网登录
    String HG_GG_TRANS="100001";           //官方彩获取金额
    String HG_GJ_TRANS="100002";           //六合彩获取金额
    String HG_SG_TRANS="100003";           //时时彩获取金额
    String HG_SGGJ_TRANS="100004";         //时时彩过关信息
    String HG_TSGJ_TRANS="100005";         //特殊过关信息
    String HG_XZLS_TRANS="100006";         //下注流水信息
    String HG_DRDD_BD_ZRQ_QBC_ZHGG_ZP_GQ_TRANS="100007";         //当日订单 半单 总入球 全部场 综合过关 走盘 过期

    /**
     * 本地开奖网登录
     * HG
     */
    String HG_GG_TRANS_LOCAL="100008";           //官方彩获取金额
    /**
     * Local variants continue the same six-digit sequence, from "100008" to "100013".
     */
    String HG_GJ_TRANS_LOCAL="100009";           //六合彩获取金额
    String HG_SG_TRANS_LOCAL="100010";           //时时彩获取金额
    String HG_SGGJ_TRANS_LOCAL="100011";         //时时彩过关信息
    String HG_TSGJ_TRANS_LOCAL="100012";         //特殊过关信息
    String HG_XZLS_TRANS_LOCAL="100013";         //下注流水信息


    /**
     * BBIN Site    LOTTERY_PLAN
     * BBIN
     */
    String HG_ZQZRQ_TRANS_LOCAL="102030";           //足球走入球
    /**
     * The 1020xx codes from the HG, HT and TH groups interleave: 102018–029 HT, 102030–034 HG,
     * 102035–062 TH, 102063–070 HG, 102071–092 TH. Check a new code against all three groups.
     */
    String HG_ZQDS_TRANS_LOCAL="102031";           //足球独赢
    String HG_BDSB_TRANS_LOCAL="102032";           //棒球三柏
    String HG_BDQC_TRANS_LOCAL="102033";           //棒球全场
    String HG_BDBQ_TRANS_LOCAL="102034";           //棒球半全
    String HG_YMQD_TRANS_LOCAL="102063";           //羽毛球独赢
    String HG_WQDS_TRANS_LOCAL="102064";           //网球独赢
    String HG_LQDS_TRANS_LOCAL="102065";           //篮球独赢
    String HG_BQDS_TRANS_LOCAL="102066";           //棒球独赢
    String HG_SNKD_TRANS_LOCAL="102067";           //三日快打
    String HG_PQDS_TRANS_LOCAL="102068";           //排球独赢
    String HG_QTDS_TRANS_LOCAL="102069";           //其他独赢
    String HG_BPQD_TRANS_LOCAL="102070";           //彩池奖金

    /**
     * THR_GAY Site  LOTTERY_PLAN
     */
    String HT_ZPZQDX_TRANS="102018";       //足球独赢盘口
    /**
     * Several HT entries share the same comment text but have distinct codes, and the code is what
     * identifies them.
     */
    String HT_ZPZQQB_TRANS="102019";       //足球独赢盘口
    String HT_ZPZQZH_TRANS="102020";       //足球独赢盘口
    String HT_ZPZQRQ_TRANS="102021";       //足球独赢盘口
    String HT_ZPZQUP_TRANS="102022";       //足球独赢盘口
    String HT_ZPZQFU_TRANS="102023";       //足球独赢盘口
    String HT_ZPYMQ_TRANS="102024";        //羽毛球独赢盘口
    String HT_ZPWQ_TRANS="102025";         //网球独赢盘口
    String HT_ZPBPQ_TRANS="102026";          //棒球独赢盘口
    String HT_ZPPQ_TRANS="102027";         //排球独赢盘口
    String HT_ZPLQ_TRANS="102028";         //篮球独赢盘口
    String HT_ZPBQ_TRANS="102029";         //棒球独赢盘口
    /**
     * THR_GAY Site API_Transaction_PlayGame
     */
    String TH_ZPSNKDX_TRANS="102035";    //三日快打-独赢盘口信息
    /**
     * TH codes are consecutive here, so a new one belongs after 102092 or must be checked against
     * the full list.
     */
    String TH_ZPQTDX_TRANS="102036";      //其他-独赢盘口信息
    String TH_PQZHPQ_TRANS="102037";      //排球综合排球
    String TH_QTZHQT_TRANS="102038";      //其他综合其他
    String TH_SNKZHSNK_TRANS="102039";    //三日快打综合数据
    String TH_PPQZHPP_TRANS="102040";     //彼波球综合数据
    String TH_BQZHBQ_TRANS="102041";      //棒球综合棒球
    String TH_LQZHLQ_TRANS="102042";      //篮球综合篮球
    String TH_YMQZHMQ_TRANS="102043";     //羽毛球综合羽毛球
    String TH_WQQZHWQ_TRANS="102044";     //网球综合网球
    String TH_ZQSG_TRANS="102045";        //足球预估赛果信息;
    String TH_YMQSG_TRANS="102046";      //羽毛球预估赛果信息
    String TH_WQSG_TRANS="102047";        //网球预估赛果信息
    String TH_LQSG_TRANS="102048";        //篮球预估赛果信息
    String TH_BQSG_TRANS="102049";        //棒球预估赛果信息
    String TH_SNKSG_TRANS="102050";       //三日快打预估赛果信息
    String TH_PQSG_TRANS="102051";        //排球预估赛果信息
    String TH_QTSG_TRANS="102052";        //其他预估赛果信息
    String TH_PPQSG_TRANS="102053";       //彼波球预估赛果信息
    String TH_ZQGJ_TRANS="102054";         //足球获取会员账户金额
    String TH_YMQGJ_TRANS="102055";       //羽毛球获取会员账户金额
    String TH_WQGJ_TRANS="102056";        //网球获取会员账户金额
    String TH_LQGJ_TRANS="102057";        //篮球获取会员账户金额
    String TH_BQGJ_TRANS="102058";        //棒球预估赛果信息
    String TH_SNKGJ_TRANS="102059";       //三日快打预估赛果信息
    String TH_PQGJ_TRANS="102060";        //排球预估赛果信息
    String TH_QTGJ_TRANS="102061";        //其他预估赛果信息
    String TH_PPQGJ_TRANS="102062";       //彼波球预估赛果信息
    String TH_JRZQDY_TRANS="102071";      //金融足球独赢
    String TH_JRZQQCB_TRANS="102072";     //金融足球-全场波一盘口信息
    String TH_JRZQBCB_TRANS="102073";     //金融足球-半场波盘口信息
    String TH_JRZQZRQ_TRANS="102074";     //金融足球-总入球盘口信息
    String TH_JRZQQBC_TRANS="102075";     //金融足球-全部场总入球盘口信息
    String TH_JRYMQ_TRANS="102076";       //金融羽毛球
    String TH_JRWQDY_TRANS="102077";      //金融网球独赢
    String TH_JRLQDY_TRANS="102078";      //金融篮球独赢
    String TH_JRBQDY_TRANS="102079";      //金融棒球独赢
    String TH_JRSNKDY_TRANS="102080";     //金融三日快打独赢
    String TH_JRPQDY_TRANS="102081";      //金融排球独赢
    String TH_JRQTDY_TRANS="102082";      //金融其它独赢
    String TH_JRPPQDY_TRANS="102083";     //金融彼波球独赢
    String TH_WQQZH_TRANS="102084";       //网球综合盘口交易信息
    String TH_YMQZH_TRANS="102085";       //羽毛球综合盘口交易信息
    String TH_LQZH_TRANS="102086";        //篮球综合盘口交易信息
    String TH_BQZH_TRANS="102087";        //棒球综合盘口交易信息
    String TH_PPQZH_TRANS="102088";       //彼波球综合盘口交易信息
    String TH_SNKZH_TRANS="102089";       //三日快打综合盘口交易信息
    String TH_QTZH_TRANS="102090";       //其他综合盘口交易信息
    String TH_PQZH_TRANS="102091";       //排球综合盘口交易信息
    String TH_ZPZQZH_TRANS="102092";       //足球综合盘口交易信息

    /**
     * 集合竞价
     */
    String JH_DAEMON="100";                       //盘口集合（日常任务）MQ
    /**
     * Keep these as strings: "102" is the same as the first three digits of the 1020xx codes.
     */
    String JH_STRAIGHT="102";

    /**
     * 采集端数据
     */
    String SERVER_USERS="users";                 //采集端用户数据

    /**************************管理端*****************************/

    /**
     * ManagerGatherSender
     */

    String MANAGER_GN_FLOW="GN000";             //流程列表信息
    /**
     * GN codes are unique across the sender and receiver groups, and the list is not in numeric
     * order.
     */
    String MANAGER_GN_LOGIN="GN001";            //采集端账户信息
    String MANAGER_GN_DISPATCH_START="GN002";            //启动对应的汇聚线程
    String MANAGER_GN_DISPATCH_STOP="GN003";             //终结对应的汇聚线程
    String MANAGER_GN_LOGIN_UPDATE="GN004";             //更新登录用户
    String MANAGER_GN_LOGIN_ADD="GN005";             //添加登录用户
    String MANAGER_GN_CHANNELS="GN006";             //通道信息
    String MANAGER_GN_MONITOR="GN007";                  //监控线程

    /**
     * ManagerGatherReceiver
     */
    String FLOWWORK_GN_START="GN008";        //启动流程工作线程
    String FLOWWORK_GN_STOP="GN009";        //终结流程工作线程
    String TASK_GN_ADD="GN010";        //添加任务
    String TASK_GN_REMOVE="GN011";        //移除任务
    String FLOWWORK_GN_HISTORY="GN012";        //流程历史任务
    String FLOWWORK_GN_BARRICAD="GN013";
    String FLOWWORK_GN_STARTALL = "GN016";        //启动当前汇聚清单上的所有流程
    String FLOWWORK_GN_STOPALL = "GN017";        //终结汇聚清单上的所有流程


    /**
     * GN014, GN015, GN019 and GN020 do not appear among these values.
     */
    String DISPATCH_GN_START_ALL = "GN018";        //开启所有线程
    String UPDATE_GN_HISTORY_SIZE = "GN021";        //刷新队列参数
    String FLOWWORK_GN_HISTORY_ALL = "GN022";        //对历史任务刷新线程
    String DISPATCH_GN_CLOSE_ALL = "GN023";        //关闭所有线程
    String FLOWWORK_GN_REFRESH = "GN024";        //刷新正在运行的任务
    String MANAGER_GN_LOGIN_REM = "GN025";        //删除登录用户
    String MANAGER_GN_LOGIN_USE = "GN026";        //是否使用
    String FLOWWORK_GN_REFRE_IP = "GN027";        //刷新ip池


    /**
     * DispatcherGatherSender
     */
    String DISPATCH_CGN_ADDUSERS = "GN030";        //添加采集端账号
    /**
     * GN031 does not appear among these values.
     */
    String DISPATCH_CGN_REMOVELOGIN = "GN032";        //移除采集端账号

    String SYS_CGN_SXPARAM = "GN033";        //刷新siteParam

    String DISPATCH_CGN_ERRORLOGIN = "GN034";        //错误的登录


    /**
     * GN088 sits out of numeric order between GN034 and GN040.
     */
    String SYS_REFRESH_NEW_FREQUENCY = "GN088";        //刷新频率


    String SYS_SEND_FLOW_GROUP = "GN040";        //发送采集清单
    String SYS_REMOVE_FLOW_GROUP = "GN041";        //删除采集清单
    String SYS_SEND_LOGS_OUT = "GN042";        //发送后台运行日志


    /**
     * GN055 and GN056 are the highest GN codes after GN088.
     */
    String SYS_GROUP_INIT = "GN055";                    //初始化


    /**
     * 采集端模拟器
     */
    String SIMULATE_GATHER = "GN056";


}
