/*
 * Runs the definition's body through a BodyProcessor, then builds a notice envelope from the
 * result and hands it to Scraper.onNotice. The envelope kind comes from the definition's envelope
 * template: login, result, console or maintain. Any other value yields a plain successful
 * GEnvelope. The step always returns an EmptyVariable, so the notice reaches the scraper only
 * through the callback.
 */
package org.cynevel.gather.commons.runtime.processors;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.cynevel.gather.commons.definition.NoticeDef;
import org.cynevel.gather.commons.enums.LoginEnum;
import org.cynevel.gather.commons.envelope.GConsoleEnvelope;
import org.cynevel.gather.commons.envelope.GEnvelope;
import org.cynevel.gather.commons.envelope.GLoginEnvelope;
import org.cynevel.gather.commons.envelope.GMaintainEnvelope;
import org.cynevel.gather.commons.envelope.GResultEnvelope;
import org.cynevel.gather.commons.runtime.Scraper;
import org.cynevel.gather.commons.runtime.ScraperContext;
import org.cynevel.gather.commons.runtime.templaters.BaseTemplater;
import org.cynevel.gather.commons.runtime.variables.EmptyVariable;
import org.cynevel.gather.commons.runtime.variables.NodeVariable;
import org.cynevel.gather.commons.runtime.variables.Variable;
import org.cynevel.gather.commons.utils.CommonUtil;

public class NoticeDefProcessor extends BaseProcessor {

    private NoticeDef noticeDef;

    public NoticeDefProcessor(NoticeDef varDef) {
        super(varDef);
        this.noticeDef = varDef;
    }

    /**
     * Expects the first list element to be a NodeVariable wrapping a GLoginEnvelope. Success means
     * the code equals LOGIN_OK's code, and on success the message is replaced with a fixed text.
     * The message, whether fixed or original, is then URL-decoded as UTF-8 when isDecode is set.
     */
    private GEnvelope processLoginEnvelope(Variable var, boolean isDecode) {
        NodeVariable nodeVariable = (NodeVariable) var.toList().get(0);
        GLoginEnvelope envelope = (GLoginEnvelope) nodeVariable.getWrappedObject();
        try {
            envelope.setSuccess(envelope.getCode().equals(LoginEnum.LOGIN_OK.getCode()));
            envelope.setMessage(envelope.isSuccess() ? "登录成功" : envelope.getMessage());
            envelope.setMessage(isDecode ? URLDecoder.decode(envelope.getMessage(), "UTF-8") : envelope.getMessage());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return envelope;
    }

    /**
     * Reuses the GResultEnvelope wrapped in the first list element and attaches the whole Variable
     * to it.
     */
    private GEnvelope processResultEnvelope(Variable var) {
        NodeVariable nodeVariable = (NodeVariable) var.toList().get(0);
        GResultEnvelope envelope = (GResultEnvelope) nodeVariable.getWrappedObject();
        envelope.setVar(var);
        return envelope;
    }

    private GEnvelope processMainTainEnvelope(Variable var) {
        NodeVariable nodeVariable = (NodeVariable) var.toList().get(0);
        GMaintainEnvelope envelope = (GMaintainEnvelope) nodeVariable.getWrappedObject();
        envelope.setVar(var);
        return envelope;
    }

    /**
     * Builds a fresh envelope, which succeeds only when the Variable's list is non-null and has at
     * least one element.
     */
    private GEnvelope processConsoleEnvelope(Variable var) {
        GConsoleEnvelope envelope = new GConsoleEnvelope();
        envelope.setSuccess(var.toList() != null && var.toList().size() > 0);
        envelope.setVar(var);
        return envelope;
    }

    @Override
    public Variable execute(Scraper scraper, ScraperContext context) {
        Variable var = new BodyProcessor(noticeDef).execute(scraper, context);

        String envelopeType = BaseTemplater.execute(noticeDef.getEnvelope(), scraper.getScriptEngine());
        String decode = BaseTemplater.execute(noticeDef.getUrlDecode(), scraper.getScriptEngine());
        // Decoding is on by default: it happens when the template yields null or a value
        // CommonUtil treats as true.
        boolean isDecode = decode == null || CommonUtil.isBooleanTrue(decode);

        GEnvelope envelope;
        switch (envelopeType) {
        case "login":
            envelope = processLoginEnvelope(var, isDecode);
            break;
        case "result":
            envelope = processResultEnvelope(var);
            break;
        case "console":
            envelope = processConsoleEnvelope(var);
            break;
        case "maintain":
            envelope = processMainTainEnvelope(var);
            break;
        default:
            envelope = new GEnvelope(true);
            break;
        }
        scraper.onNotice(envelope);
        return new EmptyVariable();
    }
}
