/*
 * A repair step that clears a text box's inset area by setting it to null.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Drops an inset area that lies outside the text box's bounds.
 */
public class InsetAreaRepair extends ReparationMechanism<TextBoxAnnotation, PageRepairContext> {
    private final TextBoxAnnotation target;

    public InsetAreaRepair(TextBoxAnnotation target) {
        this.target = target;
    }

    @Override
    public void task(Problem<TextBoxAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // ResetInsetAreaRepair sets a caret's area back to its bounds, whereas this one drops the
        // area entirely; the problem and context go unused.
        target.setInsetArea(null);
    }
}
