/*
 * Holds a generated form's top-level fields and its default text appearance, and reports a missing
 * appearance as a repairable problem during validation. validate gives that problem either to the
 * problem list or to a document repair context, which may have it repaired at once.
 * dAStringToAPdfTextAppearance turns a /DA string into a PdfTextAppearance by running it through
 * DaStringBuilder and reading the graphics state it leaves.
 */
package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.DocumentRepairContext;
import com.ixleza.pdfdoc.GenericRepairContext;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.importing.ImportResourceInfo;
import com.ixleza.pdfdoc.generating.midlevelextensions.DaStringBuilder;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.PdfTextRenderMode;
import com.ixleza.pdfdoc.generating.validation.PdfFormRepairContext;
import com.ixleza.pdfdoc.generating.validation.PdfRepairConsequences;
import com.ixleza.pdfdoc.generating.validation.RepairableProblem;
import com.ixleza.pdfdoc.midlevel.GState;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.products.AtalaInternal;
import com.ixleza.validation.ProblemList;
import com.ixleza.validation.RepairContext;
import com.ixleza.validation.Validatable;

import java.util.ArrayList;
import java.util.List;

/**
 * The interactive form of a generated document: its top-level fields and the default text appearance.
 */
public class PdfForm implements Validatable {
    /**
     * Top-level fields only; kids hang off each field's own child list.
     */
    private final List<FormElement> fields = new ArrayList<FormElement>();
    private PdfTextAppearance defaultAppearance;

    public List<FormElement> getFields() {
        return fields;
    }

    public PdfTextAppearance getDefaultAppearance() {
        return defaultAppearance;
    }

    public void setDefaultAppearance(PdfTextAppearance value) {
        defaultAppearance = value;
    }

    @Override
    public RepairContext makeRepairContext(Object doc) {
        // A doc that already is a RepairContext is used as it is; anything else is wrapped in a
        // GenericRepairContext.
        return doc instanceof RepairContext ? (RepairContext) doc : new GenericRepairContext(doc);
    }

    /**
     * A missing default appearance (or one whose /DA could not be read) is a problem that carries
     * DefaultAppearanceRepair; under a document's repair options that accept it, it is repaired at once.
     */
    @Override
    public void validate(ProblemList problems, RepairContext context) {
        // Any appearance that is set passes; its content is not checked here.
        if (defaultAppearance != null) {
            return;
        }
        RepairableProblem<PdfForm, PdfFormRepairContext> problem = new RepairableProblem<PdfForm, PdfFormRepairContext>(
                this, "DefaultAppearance", "The form has no readable default appearance (DA).",
                PdfRepairConsequences.minor("The form gets a default text appearance."), new PdfFormRepairContext(this),
                new DefaultAppearanceRepair(this));
        // Outside a document repair context the problem is only listed; inside one, reportProblem
        // decides, and a true result repairs it at once.
        if (!(context instanceof DocumentRepairContext)) {
            problems.add(problem);
        } else if (((DocumentRepairContext) context).reportProblem(this, problem, problems)) {
            problem.repair();
        }
    }

    /** The text appearance a /DA string sets; null if it sets no font. */
    @AtalaInternal
    public static PdfTextAppearance dAStringToAPdfTextAppearance(MidLevelDocument doc, ImportResourceInfo info,
            String da) {
        if (da == null) {
            return null;
        }
        DaStringBuilder builder = new DaStringBuilder(da);
        // A null doc is allowed and then gives the builder no xref table.
        builder.run(doc, doc == null ? null : doc.getXrefTable());
        GState gs = builder.getGState();
        // Without a font no appearance can be built, so null is returned, as for a null da.
        if (gs == null || gs.getFontName() == null) {
            return null;
        }
        PdfTextAppearance ta = new PdfTextAppearance(gs.getFontName(), gs.getFontSize());
        ta.setCharacterSpacing(gs.getCharSpacing());
        ta.setWordSpacing(gs.getWordSpacing());
        ta.setHorizontalScaling(gs.getHorizontalScaling());
        ta.setLeading(gs.getLeading());
        ta.setRise(gs.getRise());
        // A render mode outside the enum's range, such as -1, leaves the render mode the
        // constructor set.
        if (gs.getRenderMode() >= 0 && gs.getRenderMode() < PdfTextRenderMode.values().length) {
            ta.setRenderMode(PdfTextRenderMode.values()[gs.getRenderMode()]);
        }
        ta.setFillColor(toColor(gs.getFillColor()));
        ta.setStrokeColor(toColor(gs.getStrokeColor()));
        return ta;
    }

    // gray or RGB components; other colours are not kept
    private static PdfColor toColor(double[] c) {
        // One component maps to gray and three to RGB; any other count, such as four, or a null
        // array gives null.
        if (c != null && c.length == 1) {
            return PdfColorFactory.fromGray(c[0]);
        }
        return c != null && c.length == 3 ? PdfColorFactory.fromRgb(c[0], c[1], c[2]) : null;
    }
}
