/*
 * Couples a validation problem with the context and mechanism that mend it; repair() calls the
 * mechanism's task with this problem and the stored context.
 */
package com.ixleza.pdfdoc.generating.validation;

import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A problem of a generated object that carries its description and the repair that mends it.
 */
public class RepairableProblem<S, C> extends Problem<S, C> {
    private final String description;
    private final C context;
    private final ReparationMechanism<S, C> repair;

    @SuppressWarnings("unchecked")
    public RepairableProblem(S source, String name, String description, PdfRepairConsequences consequences,
            C context, ReparationMechanism<?, ?> repair) {
        super(name, consequences, source);
        this.description = description;
        this.context = context;
        // The cast is unchecked and erased, so a mechanism of other types is accepted here and
        // fails only when its task uses the arguments.
        this.repair = (ReparationMechanism<S, C>) repair;
    }

    public String getDescription() {
        return description;
    }

    public void repair() {
        repair.task(this, context);
    }
}
