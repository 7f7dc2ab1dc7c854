/*
 * Repair step for a form problem: when run, it replaces the form's default appearance with a text
 * appearance using the fontName font at size 12.0.
 */
package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.validation.PdfFormRepairContext;
import com.ixleza.validation.Problem;
import com.ixleza.validation.ReparationMechanism;

class DefaultAppearanceRepair extends ReparationMechanism<PdfForm,PdfFormRepairContext>
{
    DefaultAppearanceRepair(PdfForm form)
    {
        this.form = form;
    }
    
    final PdfForm form;
    
    @Override
    public void task(Problem<PdfForm,PdfFormRepairContext> prob, PdfFormRepairContext ctx)
    {
        // Acts on the form taken from the repair context, not the one stored by the constructor;
        // the problem argument is not read.
        ctx.getForm().setDefaultAppearance(new PdfTextAppearance(fontName, 12.0));
    }
    private static final String fontName = "";
}
