/*
 * Serializable description of one gather flow: name, category, type, flow content with its version
 * and encoding, a flow type, a status, extra JSON and an optional GatherDispatch. Only status and
 * gatherDispatch have setters; everything else is fixed by one of the two constructors, the longer
 * of which delegates to the shorter and then adds name, status and extJson.
 */
package org.cynevel.gather.model.param.envelope;

import java.io.Serializable;

import org.cynevel.gather.po.GatherDispatch;

/**
 * 工作流: one gather flow as handed to gather clients. In both constructors the encoding comes
 * before the flow type.
 */
public class WorkFlowEnvelope implements Serializable {
    private static final long serialVersionUID = -3903962518207339181L;
    private String name;
    private String category;
    // 流程类型ID
    private String type;
    private String flow;
    private String version;
    // 流程内容编码, 如 ISO8859_1
    private String encoding;
    // INIT/RANDOM/SYSTEM/BUSINESS
    private String flowType;
    private Integer status;
    private String extJson;
    private GatherDispatch gatherDispatch;

    /**
     * Leaves every field null; with only two setters, such an instance can only ever gain status
     * and gatherDispatch.
     */
    public WorkFlowEnvelope() {
    }

    /**
     * Here version comes last, after flowType; in the longer constructor it comes right after
     * flow, so positional calls must follow each signature exactly.
     */
    public WorkFlowEnvelope(String category, String type, String flow, String encoding, String flowType, String version) {
        this.category = category;
        this.type = type;
        this.flow = flow;
        this.encoding = encoding;
        this.flowType = flowType;
        this.version = version;
    }

    public WorkFlowEnvelope(String name, String category, String type, String flow, String version, String encoding, String flowType, Integer status, String extJson) {
        // Moves version to the end of the call to match the shorter signature; name, status and
        // extJson are set only here, so the shorter constructor leaves them null.
        this(category, type, flow, encoding, flowType, version);
        this.name = name;
        this.status = status;
        this.extJson = extJson;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public String getFlow() {
        return flow;
    }

    public String getVersion() {
        return version;
    }

    public String getEncoding() {
        return encoding;
    }

    public String getFlowType() {
        return flowType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getExtJson() {
        return extJson;
    }

    public GatherDispatch getGatherDispatch() {
        return gatherDispatch;
    }

    public void setGatherDispatch(GatherDispatch gatherDispatch) {
        this.gatherDispatch = gatherDispatch;
    }
}
