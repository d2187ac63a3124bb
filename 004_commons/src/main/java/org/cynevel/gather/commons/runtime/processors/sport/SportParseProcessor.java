/*
 * Runs a sport data-gathering flow. It finds the FlowDef and DataDef children of its SportDef and
 * builds a FlowEnvelope from context state plus the FlowDef. ProcessorFactory uses that envelope
 * to choose an IGatherProcessor. A ParamEnvelope is built from context variables named by the
 * DataDef and handed to that processor. The returned DataEnvelope can gain request context
 * information and is returned raw or as JSON, depending on the SportDef data type.
 */
package org.cynevel.gather.commons.runtime.processors.sport;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;

import org.cynevel.commons.data.json.JsonTool;
import org.cynevel.commons.log.Log;
import org.cynevel.commons.log.LogFactory;
import org.cynevel.gather.commons.definition.IElementDef;
import org.cynevel.gather.commons.definition.sport.DataDef;
import org.cynevel.gather.commons.definition.sport.FlowDef;
import org.cynevel.gather.commons.definition.sport.SportDef;
import org.cynevel.gather.commons.runtime.Scraper;
import org.cynevel.gather.commons.runtime.ScraperContext;
import org.cynevel.gather.commons.runtime.processors.BaseProcessor;
import org.cynevel.gather.commons.runtime.variables.EmptyVariable;
import org.cynevel.gather.commons.runtime.variables.NodeVariable;
import org.cynevel.gather.commons.runtime.variables.Variable;
import org.cynevel.gather.commons.runtime.web.HttpParamInfo;

import so.dw.sportbox.cache.model.hg.data.DataEnvelope;
import so.dw.sportbox.cache.model.hg.data.MaintenanceEnvelope;
import so.dw.sportbox.cache.model.hg.data.param.ContextEnvelope;
import so.dw.sportbox.cache.model.hg.data.param.FlowEnvelope;
import so.dw.sportbox.cache.model.hg.data.param.ParamEnvelope;
import so.dw.sportbox.cache.model.hg.data.param.TimeEnvelope;
import so.dw.sportbox.cache.model.hg.processor.IGatherProcessor;
import so.dw.sportbox.cache.model.hg.processor.ProcessorFactory;

public class SportParseProcessor extends BaseProcessor {
    
    private static final Log LOG = LogFactory.getLog(SportParseProcessor.class);

    private SportDef sportDef;

    /**
     * Assigned during execute and kept between calls. With several children of one kind, the last
     * one found wins.
     */
    private FlowDef flowDef;

    private DataDef dataDef;

    /**
     * Resolved once at class load and shared by all instances; null when the local host lookup
     * fails.
     */
    private static String clientIp = getLocalIp();

    public SportParseProcessor(SportDef varDef) {
        super(varDef);
        this.sportDef = varDef;
    }

    @Override
    public Variable execute(Scraper scraper, ScraperContext context) {

        for (IElementDef def : sportDef.getOperationDefs()) {
            if (def instanceof FlowDef) {
                flowDef = (FlowDef) def;
            } else if (def instanceof DataDef) {
                dataDef = (DataDef) def;
            }
        }
        // Both definitions are required; without either one nothing is gathered and an
        // EmptyVariable comes back.
        if (flowDef == null || dataDef == null) {
            return new EmptyVariable();
        }

        FlowEnvelope flowEnvelope = createFlowEnvelope(context);
        IGatherProcessor processor = ProcessorFactory.getInstance(flowEnvelope);

        ParamEnvelope paramEnvelope = createParamEnvelope(context);
        DataEnvelope model = processor.handle(paramEnvelope);
        // Attached before conversion so that the JSON form includes the context information as
        // well.
        setContextInfo(context, model);

        // Matching ignores case: "json" becomes "JSON". A null type means ORIGINAL, and any
        // unknown type also returns the raw model.
        String dataType = sportDef.getDataType() == null ? "ORIGINAL"
                : sportDef.getDataType().toUpperCase();
        switch (dataType) {
        case "JSON":
            return new NodeVariable(JsonTool.toJson(model));
        case "ORIGINAL":
        default:
            return new NodeVariable(model);
        }
    }

    /**
     * Only acts when the model's analyse status is set. Each parameter is appended as
     * "&name=value" using HttpParamInfo's own name, without encoding. For example, url "u" with a
     * parameter p=2 gives "u&p=2". The context must hold "ip" and "userName", because both are
     * converted with toString.
     */
    public void setContextInfo(ScraperContext context, DataEnvelope model) {
        if (model.isAnalyseStatus()) {
            StringBuilder stb = new StringBuilder();
            stb.append(context.get("url"));
            Map<String, HttpParamInfo> httpParamsMap = (Map) context.get("httpParams");
            ContextEnvelope contextEnvelope = new ContextEnvelope();
            if (httpParamsMap != null && httpParamsMap.size() > 0) {
                Iterator<String> it = httpParamsMap.keySet().iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    stb.append(
                            "&" + httpParamsMap.get(next).getName() + "=" + httpParamsMap.get(next).getValue());
                }
            }
            contextEnvelope.setUrl(stb.toString());
            contextEnvelope.setClientIp(clientIp);
            contextEnvelope.setHttpIP(context.get("ip").toString());
            contextEnvelope.setUserName(context.get("userName").toString());
            model.getExtendParams().put("contextInfo", contextEnvelope);
        }

    }

    private FlowEnvelope createFlowEnvelope(ScraperContext context) {
        try {
            // The context may hold a previously stored flow, wrapped in a NodeVariable under
            // FlowEnvelope's serialVersionUID key. Its id, jar URL and version are kept; only name
            // and processor class are refreshed from the FlowDef.
            Object storedFlow = context.get(FlowEnvelope.serialVersionUID());

            FlowEnvelope flowEnvelope = storedFlow == null ? null
                    : (FlowEnvelope) ((NodeVariable) storedFlow).getWrappedObject();
            if (flowEnvelope == null) {
                flowEnvelope = new FlowEnvelope();
                flowEnvelope.setFlowId(flowDef.getId());
                flowEnvelope.setJarUrl(flowDef.getJarUrl());
                flowEnvelope.setVersion(flowDef.getVersion());
            }

            flowEnvelope.setName(flowDef.getName());
            flowEnvelope.setProcessorClassName(flowDef.getProcessor());
            return flowEnvelope;
        } catch (Exception e) {
            e.printStackTrace();
            // Logs the trace, then rethrows unchanged, so the caller still sees the failure.
            throw e;
        }
    }

    private ParamEnvelope createParamEnvelope(ScraperContext context) {
        /* variables */
        Variable keyVariable = context.getVar(dataDef.getKey());
        Variable dataVariable = context.getVar(dataDef.getData());
        Variable headerVariable = context.getVar(dataDef.getHeader());
        Variable pageVariable = context.getVar(dataDef.getPage());
        Variable maxPageVariable = context.getVar(dataDef.getMaxPage());
        Variable idsVariable = context.getVar(dataDef.getResultId());

        Variable amount = context.getVar(dataDef.getAmount());

        Variable dates = context.getVar(dataDef.getDates());

        Variable isMaintainVariable = context.getVar(dataDef.getIsMaintain());

        ParamEnvelope paramEnvelope = new ParamEnvelope();

        // Absent or empty variables become null for the list and key fields here.
        paramEnvelope.setData(dataVariable == null || dataVariable.isEmpty() ? null : dataVariable.toList());

        paramEnvelope.setKeys(
                keyVariable == null || keyVariable.isEmpty() ? null : String.valueOf(keyVariable));

        paramEnvelope.setHeaders(
                headerVariable == null || headerVariable.isEmpty() ? null : headerVariable.toList());

        // Page defaults to 1 when no page variable exists.
        paramEnvelope.setPage(pageVariable == null ? 1 : pageVariable.toInt());

        // maxPage counts only when data has items; an absent data variable has none.
        paramEnvelope.setMaxPage(
                dataVariable != null && dataVariable.toList().size() > 0 && maxPageVariable != null ? maxPageVariable.toInt() : 0);

        paramEnvelope.setIds(idsVariable == null || idsVariable.isEmpty() ? null : idsVariable.toList());

        // String.valueOf maps a missing variable to "null", so maintenance is on only for the
        // exact text "Y".
        paramEnvelope.setMainTain(String.valueOf(isMaintainVariable).equals("Y") ? true : false);

        paramEnvelope.setDatesList(dates == null || dates.isEmpty() ? null : dates.toList());

        paramEnvelope.setFlowId(flowDef.getId());

        // Amount cases: absent or empty gives null, zero or negative is clamped to "0" (for
        // example -5 gives "0"), and any positive value passes on in its string form.
        if (amount == null || amount.isEmpty()) {
            paramEnvelope.setAmount(null);
        } else if (amount.toInt() <= 0) {
            paramEnvelope.setAmount("0");
        } else
            paramEnvelope.setAmount(amount.toString());

        Object storedTime = context.get(TimeEnvelope.serialVersionUID());
        // A stored TimeEnvelope is updated in place, so its end collect time is also visible
        // through the context.
        TimeEnvelope timeEnvelope = storedTime == null ? new TimeEnvelope()
                : (TimeEnvelope) ((NodeVariable) storedTime).getWrappedObject();

        timeEnvelope.setEndCollectTime(System.currentTimeMillis());

        paramEnvelope.getExtend().put(TimeEnvelope.serialVersionUID(), timeEnvelope);

        // Copied straight from the context, without unwrapping, and may be null.
        paramEnvelope.getExtend().put(MaintenanceEnvelope.serialVersionUID(),
                context.get(MaintenanceEnvelope.serialVersionUID()));

        return paramEnvelope;
    }

    /**
     * 获取本机ip
     */
    private static String getLocalIp() {
        InetAddress inetAddress = null;
        try {
            inetAddress = InetAddress.getLocalHost();
        } catch (UnknownHostException e) {
            LOG.error(e);
        }
        return inetAddress == null ? null : inetAddress.getHostAddress();
    }

}
