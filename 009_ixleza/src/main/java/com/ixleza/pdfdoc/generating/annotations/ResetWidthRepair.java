package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Sets a border width that is negative or not a number back to 0.
 */
public class ResetWidthRepair extends ReparationMechanism<BorderStyle, RepairContext> {
    private final BorderStyle target;

    public ResetWidthRepair(BorderStyle target) {
        this.target = target;
    }

    @Override
    public void task(Problem<BorderStyle, RepairContext> problem, RepairContext context) {
        // Zero is used both for a negative width and for NaN; the problem and context are not
        // read.
        target.setWidth(0);
    }
}
