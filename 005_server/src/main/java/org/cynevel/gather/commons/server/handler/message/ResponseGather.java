/*
 * Serves a collector side's account requests: it forwards a request to a mutual node, hands out
 * one of nine built-in accounts at random, and writes release or reset states back through
 * GatherUserService. The constructor fills accountsList once, and getUsers reads from it. The two
 * remove methods each turn every account in the request into a parameter map with category "102"
 * and pass it to an update call. They log only when that update reports at least one changed row.
 */
package org.cynevel.gather.commons.server.handler.message;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.commons.spring.utils.SpringTool;
import org.cynevel.gather.commons.server.manager.MutualManager;
import org.cynevel.gather.commons.server.mutual.MutualCall;
import org.cynevel.gather.model.param.api.ApiResponse;
import org.cynevel.gather.model.param.api.GatherRequest;
import org.cynevel.gather.model.param.enums.LoginTypeEnum;
import org.cynevel.gather.model.param.enums.LoginUserEnum;
import org.cynevel.gather.model.param.envelope.AccountEnvelope;
import org.cynevel.gather.model.param.envelope.FunctionEnvelope;
import org.cynevel.gather.model.param.monitor.ChannelEntity;
import org.cynevel.gather.service.GatherUserService;

/** 对采集端响应处理
 *1.登录账户
 * 2.释放账户
 */
public class ResponseGather {

    private Log log = LogFactory.getLog(this.getClass());
    protected final Lock lock = new ReentrantLock();
    private Random random = new Random();
    private static Map<String, Set<String>> groups = new HashMap<String, Set<String>>();

    /**
     * Looked up from the Spring context while the object is built, so an instance can only be
     * created once that context is available.
     */
    private GatherUserService gatherUserService=SpringTool.getBean(GatherUserService.class);

    private List<AccountEnvelope> accountsList=new ArrayList<AccountEnvelope>();


    /**
     * Splitting on ";" drops the trailing empty string, so the list ends with nine accounts, all
     * in category "102" and sharing one password value.
     */
    ResponseGather(){

        String userStr="demo_user1;demo_user2;demo_user3;demo_user4;demo_user5;demo_user6;demo_user7;demo_user8;demo_user9;";
        String [] userNames=userStr.split(";");
        for(int i=0;i<userNames.length;i++) {
            AccountEnvelope accountEnvelope = new AccountEnvelope();
            accountEnvelope.setUserName(userNames[i]);
            accountEnvelope.setCategory("102");
            accountEnvelope.setPassword("<password>");
            accountsList.add(accountEnvelope);
        }

    }

    /**
     * Forwarding happens only when the current channel entity exists and is in mutual mode; the
     * request is stamped with that entity's node and sent synchronously. Without such an entity
     * the envelope comes back as newly constructed.
     */
    public FunctionEnvelope handleServer(GatherRequest request) {
        FunctionEnvelope functionEnvelope = new FunctionEnvelope();
        ChannelEntity channelEntity = MutualManager.getChannelPojo();
        if (channelEntity != null && channelEntity.isMutual()) {
            request.setNode(channelEntity.getNode());
            ApiResponse response = MutualCall.getInstance().synsendMessage(request);
            // A failure status is copied to the caller; success is logged only for "0000".
            if (!"0000".equals(response.getStatus())) {
                functionEnvelope.setStatus(response.getStatus());
            } else {
                log.info("[采集端].请求登录账户转发成功{0}", JsonTool.toJson(channelEntity.getNode()));
            }
        }
        return functionEnvelope;
    }

    /**
     * 获取用户
     *
     * @param request
     * @return
     */
    public List<AccountEnvelope> getUsers(GatherRequest request) {

        List<AccountEnvelope> returnAccounts = new ArrayList<AccountEnvelope>();

        // The request is not read; one account is chosen uniformly from accountsList, so repeated
        // calls can return the same account. With nine accounts, nextInt(9) gives an index from 0
        // to 8.
        returnAccounts.add(accountsList.get(random.nextInt(accountsList.size())));

        return returnAccounts;

    }

    /**
     * 重置账号信息
     *
     * @param request
     */
    public void removeLoginErrorUser(GatherRequest request) {
        // Each account is reset to free with the extract parameter and the request's message as
        // remarks, and is sent through updateNoUser one at a time; an empty account list makes no
        // update.
        for (AccountEnvelope account : request.getAccountEnvelopes()) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", account.getId());
            map.put("categoryId", "102");
            map.put("userLevel", account.getLevel());
            map.put("makeValue", Integer.parseInt(LoginUserEnum.LOGIN_FREE.getCode()));
            map.put("makeParam", Integer.parseInt(LoginUserEnum.LOGIN_EXTRACT.getCode()));
            map.put("remarks", request.getMessage());
            map.put("updateTime", new Date());
            // LOGIN_ERROR maps to status 2 and LOGIN_TIMEOUT to status 1; for any other code the
            // map carries no status key.
            if (LoginTypeEnum.LOGIN_ERROR.getCode().equals(request.getCode())) {
                map.put("status", 2);
            } else if (LoginTypeEnum.LOGIN_TIMEOUT.getCode().equals(request.getCode())) {
                map.put("status", 1);
            }
            int size = gatherUserService.updateNoUser(map);
            if (size > 0) {
                // The label depends on the request's login enum, not on the update performed, so
                // it reads "开始" only when that enum is LOGIN_FREE.
                String str = LoginUserEnum.LOGIN_FREE.equals(request.getLoginEnum()) ? "开始" : "回收";
                log.debug(str + ",采集端已使用的用户资源:{0}", JsonTool.toJson(account));
            }

        }
    }

    /**
     * 重置状态
     *
     * @param request
     */
    public void removeLoginUser(GatherRequest request) {
        for (AccountEnvelope account : request.getAccountEnvelopes()) {
            Map<String, Object> map = new HashMap<>();
            map.put("id", account.getId());
            map.put("categoryId", "102");
            // A LOGIN_FREE request marks the account as in use (LOGIN_USE) and keeps its level.
            // Any other enum frees it and stores that enum's own code as makeParam, so the else
            // branch needs a non-null login enum whose code parses as an integer.
            if (LoginUserEnum.LOGIN_FREE.equals(request.getLoginEnum())) {
                map.put("userLevel", account.getLevel());
                map.put("makeValue", Integer.parseInt(LoginUserEnum.LOGIN_USE.getCode()));
                map.put("makeParam", Integer.parseInt(LoginUserEnum.LOGIN_EXTRACT.getCode()));
            } else {
                map.put("makeValue", Integer.parseInt(LoginUserEnum.LOGIN_FREE.getCode()));
                map.put("makeParam",Integer.parseInt(request.getLoginEnum().getCode()));
            }
            map.put("updateTime", new Date());
            // A result of zero means no row matched the map, and then nothing is logged.
            int size = gatherUserService.updateUser(map);
            if (size > 0) {
                String str=LoginUserEnum.LOGIN_FREE.equals(request.getLoginEnum())?"开始":"回收";
               log.debug(str+",采集端已使用的用户资源:{0}", JsonTool.toJson(account));
            }
        }
    }

}
