package org.cynevel.gather.commons.envelope;

import org.cynevel.gather.commons.runtime.variables.Variable;

/**
 * Result envelope that carries the parsed Variable, a total page count and a maintenance flag, on
 * top of GEnvelope's success state.
 */
public class GResultEnvelope extends GEnvelope {

    private Variable var;

    /**
     * Boxed, so it stays null until a setter assigns it, unlike the primitive fields.
     */
    private Long totlePage;

    private boolean mainTainStatus;

    public GResultEnvelope() {

    }

    public GResultEnvelope(boolean success) {
        super(success);
    }

    public Variable getVar() {
        return var;
    }

    public void setVar(Variable var) {
        this.var = var;
    }

    public Long getTotlePage() {
        return totlePage;
    }

    public void setTotlePage(Long totlePage) {
        this.totlePage = totlePage;
    }

    public boolean isMainTainStatus() {
        return mainTainStatus;
    }

    public void setMainTainStatus(boolean mainTainStatus) {
        this.mainTainStatus = mainTainStatus;
    }
}
