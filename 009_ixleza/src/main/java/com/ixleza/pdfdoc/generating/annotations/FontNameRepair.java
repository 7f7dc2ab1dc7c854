/*
 * A repair step for a text box whose default text appearance has no font name: it keeps the font
 * size and takes the name from DefaultTextAppearanceRepair.defaultAppearance.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text appearance without a font the default font, keeping its size.
 */
public class FontNameRepair extends ReparationMechanism<TextBoxAnnotation, PageRepairContext> {
    private final TextBoxAnnotation target;

    public FontNameRepair(TextBoxAnnotation target) {
        this.target = target;
    }

    @Override
    public void task(Problem<TextBoxAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // A new PdfTextAppearance replaces the old one; the target's current appearance is read
        // for its size, so it must not be null here. Example: size 12 with no name becomes the
        // default name at size 12.
        target.setDefaultTextAppearance(new PdfTextAppearance(DefaultTextAppearanceRepair.defaultAppearance().getFontName(),
                target.getDefaultTextAppearance().getFontSize()));
    }
}
