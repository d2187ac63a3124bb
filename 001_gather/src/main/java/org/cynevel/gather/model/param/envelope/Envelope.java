/*
 * Serializable base for the envelope types, carrying a context string, a main thread id and a
 * schedule type.
 */
package org.cynevel.gather.model.param.envelope;

import java.io.Serializable;

import org.cynevel.gather.model.param.enums.ScheduleTypeEnum;

public class Envelope  implements Serializable{
    private static final long serialVersionUID = 3297996671255430465L;
    private String context;
    private String mainThreadID;
    /**
     * Set once per instance from the runtime class, so a ThreadEnvelope reports "ThreadEnvelope"
     * even though the field is declared here. There is no setter.
     */
    private String className = getClass().getSimpleName();
    //任务类型
    private ScheduleTypeEnum scheduleTypeEnum;

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getClassName() {
        return className;
    }

    public String getMainThreadID() {
        return mainThreadID;
    }

    public void setMainThreadID(String mainThreadID) {
        this.mainThreadID = mainThreadID;
    }

    public ScheduleTypeEnum getScheduleTypeEnum() {
        return scheduleTypeEnum;
    }

    public void setScheduleTypeEnum(ScheduleTypeEnum scheduleTypeEnum) {
        this.scheduleTypeEnum = scheduleTypeEnum;
    }
}
