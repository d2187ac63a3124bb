/*
 * Maintenance notice envelope that adds maintenance state on top of GEnvelope's success and
 * message. The String constructor turns a maintenance-window text into today's start and end
 * timestamps in epoch milliseconds. The local maintenance setter shifts a given instant back
 * twelve hours and moves it onto today's date if that point has passed. It also carries the parsed
 * Variable, an IP list and a rule-forbidden flag.
 */
package org.cynevel.gather.commons.envelope;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.cynevel.commons.lang.DateTool;
import org.cynevel.commons.lang.string.StringTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.commons.runtime.variables.Variable;

public class GMaintainEnvelope extends GEnvelope {

    private static final Log LOG = LogFactory.getLog(GMaintainEnvelope.class);

    private Variable var;

    private boolean sysStatus;

    /**
     * Epoch milliseconds for today's window start. It is 0 unless the String constructor parsed it
     * or a setter assigned it.
     */
    private long startTimes;

    private long endTimes;

    private boolean localStatus;

    private long localMaintianTime;

    private boolean forbidden;//是否禁用规则

    public GMaintainEnvelope() {
    }

    public GMaintainEnvelope(boolean success) {
        super(success);
    }

    /**
     * Input of 28 or more characters is required; shorter or blank text leaves both times at 0.
     * Text without 年 or 月 takes its last 17 characters as the range, for example
     * "09:00:00~12:00:00". Otherwise the first line is cut after 日. The two ends are split on "~",
     * and each is prefixed with today's "yyyy-MM-dd " before parsing.
     */
    public GMaintainEnvelope(String date) {
        try {
            if (StringTool.isNotBlank(date) && date.length() >= 28) {
                String timeRange;
                if (!date.contains("年") && !date.contains("月")) {
                    timeRange = date.substring(date.length() - 17, date.length());
                } else {
                    String[] arrTime = date.split("\n");
                    date = arrTime[0];
                    timeRange = date.substring(date.indexOf("日") + 1, date.length());
                }

                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd ");
                String sysDate = dayFormat.format(new Date());
                String[] sysTime = timeRange.split("~");

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                startTimes = sdf.parse(sysDate + sysTime[0]).getTime();
                endTimes = sdf.parse(sysDate + sysTime[1]).getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
            LOG.error("系统维护时间解析异常：{0}", date);
        } finally {
            // Set in finally, so it is true after a parse failure or a too-short input as well as
            // after success.
            sysStatus = true;
        }
    }

    public Variable getVar() {
        return var;
    }

    public void setVar(Variable var) {
        this.var = var;
    }

    /**
     * Returns the boxed primitive, so the result is never null.
     */
    public Long getStartTimes() {
        return startTimes;
    }

    public void setStartTimes(Long startTimes) {
        this.startTimes = startTimes;
    }

    public Long getEndTimes() {
        return endTimes;
    }

    public void setEndTimes(Long endTimes) {
        this.endTimes = endTimes;
    }

    public boolean isSysStatus() {
        return sysStatus;
    }

    public void setSysStatus(boolean sysStatus) {
        this.sysStatus = sysStatus;
    }

    public boolean isLocalStatus() {
        return localStatus;
    }

    public void setLocalStatus(boolean localStatus) {
        this.localStatus = localStatus;
    }

    public Long getLocalMaintianTime() {
        return localMaintianTime;
    }

    public void setLocalMaintianTime(Long localMaintianTime) {
        // Example: an instant of yesterday 20:00 becomes yesterday 08:00. That time is already
        // past, so it is replaced by today 08:00. A result still in the future is kept as
        // computed.
        Long thisTime = localMaintianTime - (1000L * 60 * 60 * 12);
        Date endDate = new Date(thisTime);
        Date date = new Date();
        if(date.after(endDate)){
            String timeText = DateTool.formatDate(endDate,"HH:mm:ss");
            String dateText = DateTool.formatDate(date,"yyyy-MM-dd");
            endDate = DateTool.parseDate(dateText+" "+timeText, new String[] {"yyyy-MM-dd HH:mm:ss"});
        }
        this.localMaintianTime = endDate.getTime();
    }

    private List ip;

    public List getIp() {
        return ip;
    }

    public void setIp(List ip) {
        this.ip = ip;
    }

    public boolean isForbidden() {
        return forbidden;
    }

    public void setForbidden(boolean forbidden) {
        this.forbidden = forbidden;
    }
}
