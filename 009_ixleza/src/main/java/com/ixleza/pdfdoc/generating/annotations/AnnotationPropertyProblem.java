package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * A property of an annotation that cannot be written as it is, with the repair that mends it.
 */
public class AnnotationPropertyProblem extends Problem<BaseAnnotation, PageRepairContext> {
    private final String description;
    private final PageRepairContext context;
    private final ReparationMechanism<BaseAnnotation, PageRepairContext> repair;

    @SuppressWarnings("unchecked")
    public AnnotationPropertyProblem(BaseAnnotation annotation, String name, String description,
            PdfRepairConsequences consequences, PageRepairContext context, ReparationMechanism<?, ?> repair) {
        super(name, consequences, annotation);
        this.description = description;
        this.context = context;
        this.repair = (ReparationMechanism<BaseAnnotation, PageRepairContext>) repair;
    }

    public String getDescription() {
        return description;
    }

    public void repair() {
        repair.task(this, context);
    }
}
