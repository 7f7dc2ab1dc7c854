package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.Problem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A property of an annotation part (such as a border style) that cannot be written as it is.
 */
public class PropertyProblem extends Problem<Object, RepairContext> {
    private final String description;
    private final RepairContext context;
    private final ReparationMechanism<Object, RepairContext> repair;

    @SuppressWarnings("unchecked")
    public PropertyProblem(Object source, String name, String description, PdfRepairConsequences consequences,
            RepairContext context, ReparationMechanism<?, ?> repair) {
        super(name, consequences, source);
        this.description = description;
        this.context = context;
        this.repair = (ReparationMechanism<Object, RepairContext>) repair;
    }

    public String getDescription() {
        return description;
    }

    public void repair() {
        repair.task(this, context);
    }
}
