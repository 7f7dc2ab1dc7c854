package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Sets an inset area that lies outside the caret's bounds back to the bounds (no inset).
 */
public class ResetInsetAreaRepair extends ReparationMechanism<CaretAnnotation, PageRepairContext> {
    private final CaretAnnotation target;

    public ResetInsetAreaRepair(CaretAnnotation target) {
        this.target = target;
    }

    @Override
    public void task(Problem<CaretAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // An inset equal to the bounds means no inset, so the area lies within the bounds again.
        target.setInsetArea(target.getBounds());
    }
}
