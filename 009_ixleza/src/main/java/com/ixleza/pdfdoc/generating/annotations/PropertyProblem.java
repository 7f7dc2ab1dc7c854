package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.generating.validation.RepairableProblem;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.ReparationMechanism;

/**
 * A property of an annotation part (such as a border style) that cannot be written as it is.
 */
public class PropertyProblem extends RepairableProblem<Object, RepairContext> {
    /**
     * The source is typed Object so one problem class can serve any annotation part, such as a
     * border style.
     */
    public PropertyProblem(Object source, String name, String description, PdfRepairConsequences consequences,
            RepairContext context, ReparationMechanism<?, ?> repair) {
        super(source, name, description, consequences, context, repair);
    }
}
