/*
 * A repair step that replaces a text box's default text appearance with the one a newly built text
 * box has. FontNameRepair and FontSizeRepair also take their default font name and size from
 * defaultAppearance.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text box without a text appearance the default one.
 */
public class DefaultTextAppearanceRepair extends ReparationMechanism<TextBoxAnnotation, PageRepairContext> {
    private final TextBoxAnnotation target;

    public DefaultTextAppearanceRepair(TextBoxAnnotation target) {
        this.target = target;
    }

    @Override
    public void task(Problem<TextBoxAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // The problem and context go unused; the repair acts on the target given at construction.
        target.setDefaultTextAppearance(defaultAppearance());
    }

    // the appearance a new text box gets
    static PdfTextAppearance defaultAppearance() {
        // Builds a throwaway TextBoxAnnotation with empty bounds and a null second argument, so
        // the default comes from that constructor and is made anew on each call.
        return new TextBoxAnnotation(PdfBounds.empty(), null).getDefaultTextAppearance();
    }
}
