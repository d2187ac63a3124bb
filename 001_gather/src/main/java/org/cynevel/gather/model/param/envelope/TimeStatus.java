/*
 * Enumerates the checkpoints of a request's timing trail, each pairing a numeric string code with
 * a Chinese label, and exposes both through the ICodeEnum accessors. The codes run from "0" to
 * "11". They are repeated below as String constants so they can be used where a compile-time
 * constant is required, such as a switch case label.
 */
package org.cynevel.gather.model.param.envelope;

import org.cynevel.commons.enums.ICodeEnum;

public enum TimeStatus implements ICodeEnum {
    TIME_TRACK("0","时间轨迹"), //时间轨迹
    REQUEST_TIME("1","请求时间"), //请求时间
    SERVER_TIME("2","服务端收到的时间"), //服务端收时间
    CLIENT_TIME("3","采集端收到的时间"), //采集端收时间
    CALL_THIRD_TIME("4","请求第三方时间"), //请求第三方时间
    RESPONSE_THIRD_TIME("5","第三方回复时间"), //第三方回复时间
    RESPONSE_CLIENT_TIME("6","采集端回复时间"), //采集端回复时间
    RESPONSE_SERVER_TIME("7","服务端回复时间"), //服务端回复时间
    TASK_PRODUCER_TIME("8","任务产生时间"), //任务产生时间
    TASK_CONSUMER_TIME("9","任务消费时间"), //任务消费时间
    START_PARSE_TIME("10","开始解析时间"),//开始解析时间
    END_PARSE_TIME("11","结束解析时间");//结束解析时间

    /**
     * These literals must stay equal to the codes passed to the constants above, because nothing
     * links them; changing one without the other makes comparisons against a constant and against
     * getCode() disagree.
     */
    public static final String timeTrack = "0"; //时间轨迹
    public static final String requestTime = "1"; //请求时间
    public static final String serverTime = "2";//服务端收时间
    public static final String clientTime = "3"; //采集端收时间
    public static final String callThirdTime = "4"; //请求第三方时间
    public static final String responseThirdTime = "5"; //第三方回复时间
    public static final String responseClientTime = "6"; //采集端回复时间
    public static final String responseServerTime = "7"; //服务端回复时间
    public static final String taskProduceTime = "8";  //任务产生时间
    public static final String taskConsumerTime = "9"; //任务消费时间
    public static final String startParseTime = "10"; //开始解析时间

    public static final String endParseTime = "11"; //结束解析时间

    private String code;

    private String trans;

    TimeStatus(String code, String trans) {
        this.code = code;
        this.trans = trans;
    }

    @Override
    public String getCode() {
        return code;
    }

    /**
     * Enum constants are single shared instances, so calling this changes the code for every user
     * of that constant in the JVM; setTrans behaves the same way.
     */
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String getTrans() {
        return trans;
    }

    public void setTrans(String trans) {
        this.trans = trans;
    }

    @Override
    public String toString() {
        return "TimeStatus{" +
                "code=" + code +
                ", trans='" + trans + '\'' +
                '}';
    }
}
