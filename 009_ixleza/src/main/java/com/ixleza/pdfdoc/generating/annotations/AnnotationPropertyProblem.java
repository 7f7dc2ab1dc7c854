package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.generating.validation.RepairableProblem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A property of an annotation that cannot be written as it is, with the repair that mends it.
 */
public class AnnotationPropertyProblem extends RepairableProblem<BaseAnnotation, PageRepairContext> {
    public AnnotationPropertyProblem(BaseAnnotation annotation, String name, String description,
            PdfRepairConsequences consequences, PageRepairContext context, ReparationMechanism<?, ?> repair) {
        // Passes everything to the base problem unchanged.
        super(annotation, name, description, consequences, context, repair);
    }
}
