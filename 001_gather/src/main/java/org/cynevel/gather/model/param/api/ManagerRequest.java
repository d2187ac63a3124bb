/*
 * Builds the request sent to the manager side on top of MutualEnvelope. It carries a dispatch
 * type, a login mode, accounts, one schedule and extra data. Each instance draws its own random
 * value once, when it is created.
 */
package org.cynevel.gather.model.param.api;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cynevel.commons.lang.string.RandomStringTool;
import org.cynevel.gather.model.param.enums.DispatchTypeEnum;
import org.cynevel.gather.model.param.enums.LoginTypeEnum;
import org.cynevel.gather.model.param.envelope.AccountEnvelope;
import org.cynevel.gather.model.param.envelope.MutualEnvelope;
import org.cynevel.gather.model.param.schedule.scan.StraightSchedule;

public class ManagerRequest extends MutualEnvelope {

    /**
     * Five random digits are drawn at construction and there is no setter. The value, for example
     * 48213, stays fixed for the life of the instance.
     */
    private String random = RandomStringTool.randomNumeric(5);//一次请求一个值
    private DispatchTypeEnum dispatchTypeEnum;
    /**
     * Defaults to the manual login code, so a request counts as manual unless setAutomatic changes
     * it.
     */
    private String automatic = LoginTypeEnum.LOGIN_MANUAL.getCode();
    private List<AccountEnvelope> accountEnvelopes;
    private StraightSchedule schedule;
    /**
     * Starts empty so entries can be added without a null check.
     */
    private Map<String,Object> data = new HashMap<String,Object>();



    public List<AccountEnvelope> getAccountEnvelopes() {
        return accountEnvelopes;
    }

    public void setAccountEnvelopes(List<AccountEnvelope> accountEnvelopes) {
        this.accountEnvelopes = accountEnvelopes;
    }

    public String getRandom() {
        return random;
    }

    public DispatchTypeEnum getDispatchTypeEnum() {
        return dispatchTypeEnum;
    }

    public void setDispatchTypeEnum(DispatchTypeEnum dispatchTypeEnum) {
        this.dispatchTypeEnum = dispatchTypeEnum;
    }

    public StraightSchedule getSchedule() {
        return schedule;
    }

    public void setSchedule(StraightSchedule schedule) {
        this.schedule = schedule;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    public String getAutomatic() {
        return automatic;
    }

    public void setAutomatic(String automatic) {
        this.automatic = automatic;
    }
}
