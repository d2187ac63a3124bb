/*
 * Builds in-memory workflow, schedule and account envelopes from the lookups that `GatherCaches`
 * returns, and hands them out to the server through one shared instance. `getInstance` runs `init`
 * once, which fills the flow maps via `initFlow` and the per-category account sets via `initUser`;
 * `initFlowManager` re-runs the same reload on an existing instance. The `initSchedule` methods
 * and `getDaemonSchedule` then read those maps to assemble `DaemonSchedule` or `StraightSchedule`
 * envelopes per category. Schedule building depends on the maps having been filled first, so
 * `init` must run before any envelope is requested.
 */
package org.cynevel.gather.commons.server.manager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.commons.spring.utils.SpringTool;
import org.cynevel.gather.api.tool.ChannelConfig;
import org.cynevel.gather.config.ConfigLoader;
import org.cynevel.gather.enums.GatherStatusType;
import org.cynevel.gather.model.cache.GatherCaches;
import org.cynevel.gather.model.cache.ParamTool;
import org.cynevel.gather.model.contant.GatherParamEnum;
import org.cynevel.gather.model.param.envelope.AccountEnvelope;
import org.cynevel.gather.model.param.envelope.Envelope;
import org.cynevel.gather.model.param.envelope.WorkFlowEnvelope;
import org.cynevel.gather.model.param.schedule.Schedule;
import org.cynevel.gather.model.param.schedule.ScheduleEnvelopes;
import org.cynevel.gather.model.param.schedule.scan.DaemonSchedule;
import org.cynevel.gather.model.param.schedule.scan.StraightSchedule;
import org.cynevel.gather.po.GatherCategory;
import org.cynevel.gather.po.GatherDispatch;
import org.cynevel.gather.po.GatherFlow;
import org.cynevel.gather.po.GatherSchedule;
import org.cynevel.gather.po.GatherUser;

public class CacheFlow {

    private Random random = new Random();
    private Log log = LogFactory.getLog(this.getClass());

    private Map<String, Schedule> daemonSchedules = new HashMap<>();
    /**
     * INIT flows keyed by category id; a later INIT flow for the same category replaces the
     * earlier one.
     */
    private Map<String, WorkFlowEnvelope> initWorkFlows = new HashMap<>();
    /**
     * BUSINESS flows grouped first by category id, then by type id.
     */
    private Map<String, Map<String, WorkFlowEnvelope>> businessFlowMap = new HashMap<>();
    private Map<String, WorkFlowEnvelope> randomWorkFlows = new HashMap<>();
    private Map<String, WorkFlowEnvelope> sysWorkFlows = new HashMap<>();
    private Map<String, Set<AccountEnvelope>> accountMap = new HashMap<>();
    /**
     * BUSINESS flows that had no matching dispatch entry during the last `initFlow`, keyed as in
     * the source flow map.
     */
    private Map<String, GatherFlow> gatherFlowMap = new HashMap<>();
    private static volatile CacheFlow instance = null;

    /**
     * Lazily creates the single instance and fills its maps once, inside the class lock, before
     * it is published. Later calls return it without reloading.
     */
    public static CacheFlow getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check inside the lock stops two threads from both
        // creating one.
        if (instance == null) {
            synchronized (CacheFlow.class) {
                if (instance == null) {
                    CacheFlow cacheFlow = new CacheFlow();

                    // Maps are filled before the instance is assigned, so no caller of
                    // `getInstance` ever receives an instance with empty maps.
                    cacheFlow.init();
                    instance = cacheFlow;
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing if `getInstance` has never been called, so it cannot create the instance;
     * otherwise it clears and refills the existing maps in place.
     */
    public static void initFlowManager() {
        if (instance != null)
            instance.init();
    }

    private void init() {

        initFlow();
        initUser();
    }

    private void initFlow() {
        // Every derived map is cleared first so flows removed from the source cache do not survive
        // a reload.
        businessFlowMap.clear();
        initWorkFlows.clear();
        randomWorkFlows.clear();
        sysWorkFlows.clear();
        gatherFlowMap.clear();

        Map<String, GatherFlow> gatherFlows = GatherCaches.getGatherFlows();
        Map<String, GatherDispatch> gatherDispatch = GatherCaches.getGatherDispatch();
        for (String key : gatherFlows.keySet()) {
            GatherFlow gatherFlow = gatherFlows.get(key);
            GatherDispatch dispatch = gatherDispatch.get(gatherFlow.getTypeId());
            // Flows whose status is null are skipped entirely and land in no map.
            if (gatherFlow.getStatus() != null) {
                switch (gatherFlow.getFlowType()) {
                    case "INIT":
                        createInitFlow(gatherFlow);
                        break;
                    case "BUSINESS":
                        // A BUSINESS flow with no dispatch is recorded in `gatherFlowMap`, but it
                        // is still built below and given a null dispatch.
                        if (dispatch == null) {
                            gatherFlowMap.put(key, gatherFlow);
                        }
                        createBusinessFlow(gatherFlow, dispatch);
                        break;
                    case "RANDOM":
                        createRandomFlow(gatherFlow);
                        break;
                    case "SYSTEM":
                        createSysFlow(gatherFlow);
                        break;
                    default:
                        break;
                }
            }
        }

    }

    /**
     * Returns the live map, which the next reload clears and refills.
     */
    public Map<String, GatherFlow> getGatherFlow() {
        return gatherFlowMap;
    }

    private void createInitFlow(GatherFlow gatherFlow) {
        // INIT flows pass the flow type and a fixed `ISO8859_1` charset name to the envelope,
        // while RANDOM and SYSTEM flows pass an empty string and a literal type.
        WorkFlowEnvelope workFlow = new WorkFlowEnvelope(gatherFlow.getCategoryId(), gatherFlow.getTypeId(), gatherFlow.getFlow(), "ISO8859_1", gatherFlow.getFlowType(), gatherFlow.getVersion());
        workFlow.setStatus(gatherFlow.getStatus());
        initWorkFlows.put(workFlow.getCategory(), workFlow);
    }

    private void createRandomFlow(GatherFlow gatherFlow) {
        WorkFlowEnvelope workFlow = new WorkFlowEnvelope(gatherFlow.getCategoryId(), gatherFlow.getTypeId(), gatherFlow.getFlow(), "", "RANDOM", gatherFlow.getVersion());
        workFlow.setStatus(gatherFlow.getStatus());
        randomWorkFlows.put(workFlow.getCategory(), workFlow);
    }

    private void createSysFlow(GatherFlow gatherFlow) {
        WorkFlowEnvelope workFlow = new WorkFlowEnvelope(gatherFlow.getCategoryId(), gatherFlow.getTypeId(), gatherFlow.getFlow(), "", "SYSTEM", gatherFlow.getVersion());
        workFlow.setStatus(gatherFlow.getStatus());
        sysWorkFlows.put(workFlow.getCategory(), workFlow);
    }

    /**
     * Business flows use the longer envelope constructor that also carries config name, status and
     * ext JSON, and they are the only kind given a dispatch.
     */
    private void createBusinessFlow(GatherFlow gatherFlow, GatherDispatch gatherDispatch) {

        WorkFlowEnvelope workFlow = new WorkFlowEnvelope(gatherFlow.getConfigName(), gatherFlow.getCategoryId(),
                gatherFlow.getTypeId(), gatherFlow.getFlow(), gatherFlow.getVersion(), "BUSINESS",
                gatherFlow.getFlowType(), gatherFlow.getStatus(), gatherFlow.getExtJson());
        workFlow.setGatherDispatch(gatherDispatch);
        // Creates the inner map on the first flow seen for a category. Two flows with the same
        // category and type leave only the last one iterated.
        Map<String, WorkFlowEnvelope> map = businessFlowMap.get(workFlow.getCategory());
        if (map == null) {
            map = new HashMap();
            businessFlowMap.put(workFlow.getCategory(), map);
        }
        map.put(workFlow.getType(), workFlow);
    }

    /**
     * Reads a file under `ConfigLoader.ROOT_PATH` line by line and rejoins the lines with CRLF, so
     * the result always ends with CRLF unless the file is empty. Any failure is logged and yields
     * an empty string.
     */
    private String readFlow(String fileName) {
        FileInputStream fileInputStream;
        InputStreamReader inputStreamReader;
        BufferedReader reader = null;
        StringBuffer buf = new StringBuffer(1000);
        String workFlow = "";
        String encoding = "UTF-8";

        try {
            fileInputStream = new FileInputStream(ConfigLoader.ROOT_PATH + fileName);
            inputStreamReader = new InputStreamReader(fileInputStream);
            reader = new BufferedReader(inputStreamReader);

            String tmp = reader.readLine();
            while (tmp != null) {
                buf.append(tmp);
                buf.append("\r\n");
                tmp = reader.readLine();
            }
            workFlow = buf.toString();
            // Encodes the text with the platform default charset and decodes those bytes as UTF-8.
            // The result matches the read text only when the default charset is UTF-8.
            workFlow = new String(workFlow.getBytes(), encoding);

            reader.close();
            reader = null;
        } catch (Exception e) {
            log.error(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    log.error(e);
                }
            }
        }

        return workFlow;
    }

    /**
     * Builds a daemon schedule straight from a category key without any schedule record. The name
     * is the key with a fixed suffix, and version, priority 0 and a 60000 session timeout are
     * fixed values.
     */
    public  DaemonSchedule getDaemonSchedule(String key) {
        WorkFlowEnvelope initFlow = initWorkFlows.get(key);
        Map<String, WorkFlowEnvelope> businessFlows = businessFlowMap.get(key);
        DaemonSchedule schedule = new DaemonSchedule();
        schedule.setName(key + "计划");
        schedule.setCategory(key);
        schedule.setWorkFlowMap(businessFlows);
        schedule.setInitFlow(initFlow);
        schedule.setPriority(0);
        // The key becomes the numeric id, so a non-numeric key throws `NumberFormatException`
        // here.
        schedule.setId(Integer.parseInt(key));
        schedule.setVersion("20160420");
        // Each lookup in this method returns null when the category has no flow of that kind, and
        // the null is set as is.
        schedule.setRandomWorkFlow(randomWorkFlows.get(key));
        schedule.setSessionTimeOut(60000L);

        return schedule;
    }

    /**
     * Same assembly as the key-based overload, but name, id and version come from the schedule
     * record.
     */
    private Envelope getDaemonSchedule(GatherSchedule gatherSchedule) {
        String categoryId = gatherSchedule.getCategoryId();
        WorkFlowEnvelope initFlow = initWorkFlows.get(categoryId);
        Map<String, WorkFlowEnvelope> businessFlows = businessFlowMap.get(categoryId);
        DaemonSchedule schedule = new DaemonSchedule();
        schedule.setName(gatherSchedule.getName());
        schedule.setCategory(categoryId);
        schedule.setWorkFlowMap(businessFlows);
        schedule.setInitFlow(initFlow);
        schedule.setPriority(0);
        schedule.setId(gatherSchedule.getId());
        schedule.setVersion(gatherSchedule.getVersion());
        schedule.setRandomWorkFlow(randomWorkFlows.get(categoryId));
        schedule.setSessionTimeOut(60000L);

        return schedule;
    }

    /**
     * Straight schedules differ from daemon ones in carrying a SYSTEM flow, an empty account list
     * and four default system parameters in their data map.
     */
    private Envelope getStraightSchedule(GatherSchedule gatherSchedule) {
        List<AccountEnvelope> accounts = new ArrayList<>();
        String categoryId = gatherSchedule.getCategoryId();
        WorkFlowEnvelope initFlow = initWorkFlows.get(categoryId);
        Map<String, WorkFlowEnvelope> businessFlows = businessFlowMap.get(categoryId);
        StraightSchedule schedule = new StraightSchedule();
        schedule.setName(gatherSchedule.getName());
        schedule.setCategory(categoryId);
        schedule.setWorkFlowMap(businessFlows);
        schedule.setInitFlow(initFlow);

        //params
        schedule.getData().put(GatherParamEnum.VERSION_JAR_URL.getType(),ParamTool.getDefaultSysParams(GatherParamEnum.VERSION_JAR_URL));
        // Each parameter is stored under its enum type string with the value from `ParamTool`'s
        // defaults.
        schedule.getData().put(GatherParamEnum.URL_01.getType(),ParamTool.getDefaultSysParams(GatherParamEnum.URL_01));
        schedule.getData().put(GatherParamEnum.USER_SWITCH.getType(),ParamTool.getDefaultSysParams(GatherParamEnum.USER_SWITCH));
        schedule.getData().put(GatherParamEnum.SCHEDULE_MIN_SUB_THREAD.getType(),ParamTool.getDefaultSysParams(GatherParamEnum.SCHEDULE_MIN_SUB_THREAD));

        schedule.setAccounts(accounts);
        schedule.setPriority(0);
        schedule.setId(gatherSchedule.getId());
        schedule.setVersion(gatherSchedule.getVersion());
        schedule.setSysFlow(sysWorkFlows.get(categoryId));
        schedule.setRandomWorkFlow(randomWorkFlows.get(categoryId));
        schedule.setSessionTimeOut(60000L);

        return schedule;
    }

    /**
     * Returns true, meaning the caller skips the schedule, only when the configured include list
     * is non-empty and lacks this category. An empty list lets every category through.
     */
    private boolean includeCategory(String category) {
        ChannelConfig config = SpringTool.getBean(ChannelConfig.class);
        if (config.getIncludeCategory().isEmpty()) return false;
        if (!config.getIncludeCategory().contains(category)) {
            return true;
        }
        return false;
    }

    /**
     * Turns every enabled schedule record whose category passes the include filter into an
     * envelope, with the kind chosen by the record's type.
     */
    public ScheduleEnvelopes initSchedule() {
        ScheduleEnvelopes envelopes = new ScheduleEnvelopes();
        Map<String, GatherSchedule> gatherSchedules = GatherCaches.getGatherSchedules();
        List<String> categorys = new ArrayList<>();
        ChannelConfig config = SpringTool.getBean(ChannelConfig.class);
        for (String key : gatherSchedules.keySet()) {
            GatherSchedule gatherSchedule = gatherSchedules.get(key);
            // Recorded before filtering, so the log lists every schedule as `categoryId.status`,
            // including disabled ones. For example, category 125 with status 1 appears as `125.1`.
            categorys.add(gatherSchedule.getCategoryId() + "." + gatherSchedule.getStatus());
            if (gatherSchedule == null
                    || !gatherSchedule.getStatus().equals(GatherStatusType.ENABLED.getCode())
                    || includeCategory(gatherSchedule.getCategoryId())) continue;

            String type = gatherSchedule.getType();
            // Only `daemon` and `straight` produce envelopes. `RANDOM` and any other type are
            // dropped silently.
            switch (type) {
                case "daemon":
                    envelopes.getEnvelope().add(getDaemonSchedule(gatherSchedule));
                    break;
                case "straight":
                    envelopes.getEnvelope().add(getStraightSchedule(gatherSchedule));
                    break;
                case "RANDOM":
                    break;
                default:
                    break;
            }
        }

        // Logs the include list, or a fixed word meaning all when the list is empty.
        log.info("系统支持计划:{0},允许:{1}", new Object[]{categorys, config.getIncludeCategory().size() > 0 ? config.getIncludeCategory(): "所有"});
        return envelopes;
    }

    /**
     * Skips the status and include checks and always returns exactly one daemon envelope for the
     * given category.
     */
    public ScheduleEnvelopes initSchedule(String category) {
        ScheduleEnvelopes envelopes = new ScheduleEnvelopes();
        envelopes.getEnvelope().add(getDaemonSchedule(category));
        return envelopes;
    }

    /**
     * Every account is created in `official` mode.
     */
    private AccountEnvelope createAccount(String userName, String password, String category
            , boolean duplicateUsed) {
        AccountEnvelope accountEnvelope = new AccountEnvelope();
        accountEnvelope.setMode("official");
        accountEnvelope.setUserName(userName);
        accountEnvelope.setPassword(password);
        accountEnvelope.setCategory(category);
        accountEnvelope.setDuplicateUsed(duplicateUsed);

        return accountEnvelope;
    }

    /**
     * Gives every category a set of the enabled users whose category id equals that category's
     * `getId()`. A category with no such users still gets an empty set.
     */
    private void initUser() {
        accountMap.clear();
        Map<String, GatherUser> gatherUsers = GatherCaches.getGatherUsers();
        Map<String, GatherCategory> gatherCategories = GatherCaches.getGatherCategories();
        for (String categoryKey : gatherCategories.keySet()) {
            Set<AccountEnvelope> accountEnvelopes = new HashSet();
            for (String userKey : gatherUsers.keySet()) {
                GatherUser gatherUser = gatherUsers.get(userKey);
                GatherCategory category = gatherCategories.get(categoryKey);
                // The map key is used for storage, but matching is against `category.getId()`, so
                // the two must agree for users to land under the expected key.
                if (gatherUser != null && gatherUser.getCategoryId().equals(category.getId()) && gatherUser.getStatus().equals(GatherStatusType.ENABLED.getCode())) {
                    accountEnvelopes.add(createAccount(gatherUser.getUsername()
                            , gatherUser.getPassword(), gatherUser.getCategoryId(), gatherUser.getDuplicateused()));
                }
            }

            accountMap.put(categoryKey, accountEnvelopes);
        }
    }

    /**
     * Returns the stored set itself for known categories. For unknown ones it returns a new empty
     * set that is not stored.
     */
    public Set<AccountEnvelope> getAccountsByCategory(String category) {
        if (accountMap.containsKey(category))
            return accountMap.get(category);
        return new HashSet<>();
    }

    /**
     * Prints the text after the first colon. For `125:2:33` it prints `2:33`.
     */
    public static void main(String[] args) {
        String c = "125:2:33";
        System.out.println(c.substring(c.indexOf(":") + 1, c.length()));
    }

}
