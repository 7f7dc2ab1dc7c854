/*
 * A repair step for a text box whose default font size is not positive: it keeps the font name and
 * takes the size from DefaultTextAppearanceRepair.defaultAppearance.
 */
package com.ixleza.pdfdoc.generating.annotations;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.validation.PageRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

/**
 * Gives a text appearance with no positive size the default size, keeping its font.
 */
public class FontSizeRepair extends ReparationMechanism<TextBoxAnnotation, PageRepairContext> {
    private final TextBoxAnnotation target;

    public FontSizeRepair(TextBoxAnnotation target) {
        this.target = target;
    }

    @Override
    public void task(Problem<TextBoxAnnotation, PageRepairContext> problem, PageRepairContext context) {
        // The current appearance is read for its name, so it must not be null here. Example: a
        // name with size 0 or -3 keeps that name and gets the default size.
        target.setDefaultTextAppearance(new PdfTextAppearance(target.getDefaultTextAppearance().getFontName(),
                DefaultTextAppearanceRepair.defaultAppearance().getFontSize()));
    }
}
