/*
 * Processor bound to a MaintainDef. Executing it yields an EmptyVariable, so it adds no value for
 * later steps.
 */
package org.cynevel.gather.commons.runtime.processors.sport;

import org.cynevel.gather.commons.definition.sport.MaintainDef;
import org.cynevel.gather.commons.runtime.Scraper;
import org.cynevel.gather.commons.runtime.ScraperContext;
import org.cynevel.gather.commons.runtime.processors.BaseProcessor;
import org.cynevel.gather.commons.runtime.variables.EmptyVariable;
import org.cynevel.gather.commons.runtime.variables.Variable;

import so.dw.sportbox.cache.model.hg.data.MaintenanceEnvelope;

public class MaintainProcessor extends BaseProcessor {

    private MaintainDef maintainDef;

    /**
     * Keeps the definition both in BaseProcessor and in a typed field for this class.
     */
    public MaintainProcessor(MaintainDef varDef){
        super(varDef);
        this.maintainDef = varDef;
    }


    @Override
    public Variable execute(Scraper scraper, ScraperContext context) {
        new MaintenanceEnvelope();
        return new EmptyVariable();
    }
}
