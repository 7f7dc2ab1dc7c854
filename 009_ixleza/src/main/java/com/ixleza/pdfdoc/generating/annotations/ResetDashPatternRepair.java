package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Sets a dash pattern with an invalid value back to the default pattern.
 */
public class ResetDashPatternRepair extends ReparationMechanism<BorderStyle, RepairContext> {
    private final BorderStyle target;

    public ResetDashPatternRepair(BorderStyle target) {
        this.target = target;
    }

    @Override
    public void task(Problem<BorderStyle, RepairContext> problem, RepairContext context) {
        // Replaces the whole pattern, not just its invalid entries; the problem and context are
        // not read.
        target.setDashPattern(BorderStyle.getDefaultDashPattern());
    }
}
