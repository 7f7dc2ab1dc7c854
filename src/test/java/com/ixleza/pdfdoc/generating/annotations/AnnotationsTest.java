/*
 * Round-trips generated annotation types through their mid-level form and checks the validation
 * and repair of their properties. Each test projects an annotation with makeFinalAnnot and then
 * projectProperties, sometimes writes the result with a PdfDocumentWriter, and rebuilds a fresh
 * annotation from it with initializeFromMLAnnot. The problems helper validates under a repair
 * context made with a null subject. Repairs run through repair on each listed property problem,
 * and validation is rerun to show that nothing is left.
 */
package com.ixleza.pdfdoc.generating.annotations;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColorFactory;
import com.ixleza.pdfdoc.generating.color.PdfColorValue;
import com.ixleza.pdfdoc.generating.forms.CheckboxFormField;
import com.ixleza.pdfdoc.generating.forms.GenericFormField;
import com.ixleza.pdfdoc.generating.forms.TextFormField;
import com.ixleza.pdfdoc.generating.rendering.PdfContentRenderer;
import com.ixleza.pdfdoc.generating.rendering.PdfTextAppearance;
import com.ixleza.pdfdoc.generating.rendering.ProjectionContext;
import com.ixleza.pdfdoc.generating.resourcehandling.DocumentResourceMap;
import com.ixleza.pdfdoc.generating.resourcehandling.GlobalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.LocalResources;
import com.ixleza.pdfdoc.generating.resourcehandling.fonts.PdfFontResource;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import com.ixleza.pdfdoc.geometry.PdfPoint;
import com.ixleza.pdfdoc.midlevel.Annotation;
import com.ixleza.pdfdoc.midlevel.AnnotationFlag;
import com.ixleza.pdfdoc.midlevel.BorderEffectName;
import com.ixleza.pdfdoc.midlevel.BorderStyleName;
import com.ixleza.pdfdoc.midlevel.CaretSymbolName;
import com.ixleza.pdfdoc.midlevel.MidLevelBorderStyle;
import com.ixleza.pdfdoc.midlevel.MidLevelCaretAnnotation;
import com.ixleza.pdfdoc.midlevel.Justification;
import com.ixleza.pdfdoc.midlevel.MidLevelCheckboxAnnotation;
import com.ixleza.pdfdoc.midlevel.MidLevelPdfPage;
import com.ixleza.pdfdoc.midlevel.MidLevelTextBoxAnnotation;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.midlevel.ResourceKey;
import com.ixleza.validation.ProblemList;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.EnumSet;
import org.junit.jupiter.api.Test;

class AnnotationsTest {

    /**
     * Copies an Iterable into a list so a dash pattern can be compared with assertEquals.
     */
    static java.util.List<Double> list(Iterable<Double> values) {
        java.util.List<Double> out = new java.util.ArrayList<Double>();
        values.forEach(out::add);
        return out;
    }

    /**
     * Each call builds a fresh list, so counts are never carried over from an earlier validation.
     */
    static ProblemList problems(BaseAnnotation annot) {
        ProblemList problems = new ProblemList();
        annot.validate(problems, annot.makeRepairContext(null));
        return problems;
    }

    @Test
    void caretIsWrittenAndReadBackWithItsInsetsTheRightWayUp() {
        PdfBounds bounds = new PdfBounds(100, 200, 50, 40);
        PdfBounds inset = new PdfBounds(110, 205, 30, 25); // insets: left 10, top 10, right 10, bottom 5
        CaretAnnotation caret = new CaretAnnotation(bounds);
        caret.setInsetArea(inset);
        caret.setSymbol(CaretSymbol.PARAGRAPH);
        caret.setContents("insert");
        assertTrue(problems(caret).isEmpty());

        // A null renderer and context are enough for a caret, since no appearance stream or page
        // is needed.
        Annotation ml = caret.makeFinalAnnot();
        caret.projectProperties(ml, null, null);
        MidLevelCaretAnnotation mlCaret = (MidLevelCaretAnnotation) ml;
        // RD lists the differences in the order left, top, right, bottom: 110-100, 240-230,
        // 150-140 and 205-200.
        assertArrayEquals(new double[] {10, 10, 10, 5}, mlCaret.getRD());
        // The PARAGRAPH symbol is written as the name P and mapped back to PARAGRAPH on reading.
        assertEquals(CaretSymbolName.P, mlCaret.getSy());

        CaretAnnotation back = new CaretAnnotation();
        // The bounds come back from the rectangle and the inset area from the rectangle minus the
        // RD differences.
        back.initializeFromMLAnnot(null, null, null, null, ml, null);
        assertEquals(bounds, back.getBounds());
        assertEquals(inset, back.getInsetArea());
        assertEquals(CaretSymbol.PARAGRAPH, back.getSymbol());
        assertEquals("insert", back.getContents());
        // Only a mid-level caret is accepted; an annotation of another class is refused.
        assertThrows(IllegalArgumentException.class,
                () -> back.initializeFromMLAnnot(null, null, null, null, new MidLevelBorderlessAnnotation(), null));

        // An inset starting at x 90 lies left of the bounds at 100, which gives one problem;
        // repairing it sets the inset area back to the full bounds.
        caret.setInsetArea(new PdfBounds(90, 205, 30, 25));
        ProblemList found = problems(caret);
        assertEquals(1, found.size());
        ((AnnotationPropertyProblem) found.get(0)).repair();
        assertEquals(bounds, caret.getInsetArea());
        assertTrue(problems(caret).isEmpty());
    }

    @Test
    void checkboxWidgetWithDefaultAppearances() {
        GlobalResources resources = new GlobalResources();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
        // After resources and bounds, the arguments are the field name, the name shown to the user
        // and the name used on export, written as T, TU and TM below.
        CheckboxWidgetAnnotation box = new CheckboxWidgetAnnotation(resources, new PdfBounds(10, 10, 12, 12), "agree",
                "I agree", "agreed");
        // the checked and cleared values and the template names are blanked strings: one state, one template
        assertEquals(CheckboxWidgetAnnotation.getCheckedValue(), CheckboxWidgetAnnotation.getClearedValue());
        assertEquals(1, box.getAppearance().getNormal().size());
        assertTrue(resources.getTemplates().contains(""));
        // A checkbox widget fits under a checkbox field or a generic field, but not under a text
        // field.
        assertTrue(box.isValidChildOf(new CheckboxFormField()) && box.isValidChildOf(new GenericFormField()));
        assertFalse(box.isValidChildOf(new TextFormField()));

        // A null default value leaves DV unset in the mid-level object.
        box.setDefaultValue(null);
        box.getBorderStyle().setWidth(2);
        box.getBorderStyle().setStyleKind(BorderStyleKind.DASHED);
        box.setBorderColor(PdfColorFactory.fromRgb(1, 0, 0));
        box.setBackgroundColor(PdfColorFactory.fromGray(0.5));
        MidLevelCheckboxAnnotation ml = (MidLevelCheckboxAnnotation) box.makeFinalAnnot();
        // Projecting a widget needs a ProjectionContext carrying its page.
        box.projectProperties(ml, null, new ProjectionContext(page, null));
        assertEquals("agree", ml.getT());
        assertEquals("I agree", ml.getTU());
        assertEquals("agreed", ml.getTM());
        assertEquals("", ml.getV());
        assertEquals("", ml.getAS());
        assertNull(ml.getDV());
        // Only the PRINT flag is set by default.
        assertEquals(EnumSet.of(AnnotationFlag.PRINT), ml.getF());

        CheckboxWidgetAnnotation back = new CheckboxWidgetAnnotation();
        back.initializeFromMLAnnot(page, resources, null, null, ml, null);
        assertEquals(new PdfBounds(10, 10, 12, 12), back.getBounds());
        assertEquals("agree", back.getFieldName());
        // its border style and colours come back, so saving it again keeps them
        assertEquals(2, back.getBorderStyle().getWidth());
        assertEquals(BorderStyleKind.DASHED, back.getBorderStyle().getStyleKind());
        // RGB red keeps three channels and the gray background keeps one, so the colour spaces
        // survive the round trip.
        assertArrayEquals(new double[] {1, 0, 0}, ((PdfColorValue) back.getBorderColor()).getChannels());
        assertArrayEquals(new double[] {0.5}, ((PdfColorValue) back.getBackgroundColor()).getChannels());
        assertEquals("", back.getValueAsString());
        assertNull(back.getDefaultValueAsString());
        assertTrue(problems(back).isEmpty());
    }

    @Test
    void textBoxIsWrittenAndReadBackButItsDefaultAppearanceIsLost() {
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
        PdfBounds bounds = new PdfBounds(50, 60, 200, 100);
        PdfBounds inset = new PdfBounds(55, 62, 190, 90); // insets: left 5, top 8, right 5, bottom 2
        TextBoxAnnotation box = new TextBoxAnnotation(bounds, "note");
        assertEquals(AnnotationIntent.FREE_TEXT, box.getIntent());
        // the default font name is a blanked string
        assertEquals("", box.getDefaultTextAppearance().getFontName());
        assertEquals(10, box.getDefaultTextAppearance().getFontSize());
        box.setInsetArea(inset);
        // A cloudy effect of intensity 1.5 is written as border effect style C and read back with
        // both values.
        box.setEffect(new BorderEffect(true, 1.5));
        box.setTextAlignment(AnnotationTextAlignment.CENTER);

        MidLevelTextBoxAnnotation ml = (MidLevelTextBoxAnnotation) box.makeFinalAnnot();
        box.projectProperties(ml, null, new ProjectionContext(page, null));
        // RD order is left, top, right, bottom: 55-50, 160-152, 250-245 and 62-60.
        assertArrayEquals(new double[] {5, 8, 5, 2}, ml.getRD());
        // CENTER alignment maps to the mid-level justification CENTERED.
        assertEquals(Justification.CENTERED, ml.getQ());
        assertEquals(BorderEffectName.C, ml.getBE().getS());
        assertNull(ml.getDA()); // written only through a content renderer
        // A DA string is set by hand so the reader has one to parse.
        ml.setDA("/Helv 12 Tf 0 g");

        TextBoxAnnotation back = new TextBoxAnnotation();
        back.initializeFromMLAnnot(page, new GlobalResources(), null, null, ml, null);
        assertEquals(bounds, back.getBounds());
        assertEquals(inset, back.getInsetArea());
        assertEquals("note", back.getContents());
        assertTrue(back.getEffect().isCloudy());
        assertEquals(1.5, back.getEffect().getIntensity());
        assertEquals(AnnotationTextAlignment.CENTER, back.getTextAlignment());
        // DaStringBuilder's blanked charset leaves the /DA string unparsed: no text appearance, reported and repaired
        assertNull(back.getDefaultTextAppearance());
        // The inset moved to x 40, left of the bounds at 50, plus the missing text appearance make
        // two problems. Unlike the caret, the repair clears the inset to null, and it restores a
        // size-10 default appearance.
        back.setInsetArea(new PdfBounds(40, 62, 190, 90));
        ProblemList found = problems(back);
        assertEquals(2, found.size());
        found.forEach(p -> ((AnnotationPropertyProblem) p).repair());
        assertNull(back.getInsetArea());
        assertEquals(10, back.getDefaultTextAppearance().getFontSize());
        assertTrue(problems(back).isEmpty());

        // A null font name and a size of 0 are each reported, and repairing restores the default
        // name and size 10.
        back.setDefaultTextAppearance(new PdfTextAppearance(null, 0));
        found = problems(back);
        assertEquals(2, found.size());
        found.forEach(p -> ((AnnotationPropertyProblem) p).repair());
        assertEquals("", back.getDefaultTextAppearance().getFontName());
        assertEquals(10, back.getDefaultTextAppearance().getFontSize());
    }

    /**
     * Every renderer gets a new local resource map and a new mid-level page, so no resources are
     * shared between calls.
     */
    static PdfContentRenderer renderer(GlobalResources g, PdfDocumentWriter w) {
        return new PdfContentRenderer(g, new LocalResources(new DocumentResourceMap(), null), w, new MidLevelPdfPage(null, null), false);
    }

    @Test
    void aCheckboxIsWrittenWithItsAppearanceBorderStyleAndColours() throws Exception {
        GlobalResources resources = new GlobalResources();
        CheckboxWidgetAnnotation box = new CheckboxWidgetAnnotation(resources, new PdfBounds(10, 10, 12, 12), "agree",
                "I agree", "agreed");
        box.getBorderStyle().setWidth(2);
        box.setBorderColor(PdfColorFactory.fromRgb(1, 0, 0));
        box.setBackgroundColor(PdfColorFactory.fromGray(0.5));
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        Annotation ml = box.makeFinalAnnot();
        // With a renderer, projection also builds the appearance streams. writeObjectEarly then
        // writes the annotation at once, so its dictionary can be searched in the output.
        box.projectProperties(ml, renderer(resources, writer), new ProjectionContext(null, null));
        writer.writeObjectEarly(ml);
        String pdf = new String(out.toArray(), StandardCharsets.ISO_8859_1);
        // the state names are blank: one normal and one activated appearance, each its own form XObject
        assertTrue(pdf.contains("/AP << /N << /   R >>/D << /   R >>>>"), pdf);
        // BS carries the dash array and border width, and MK carries the border colour as BC and
        // the background as BG.
        assertTrue(pdf.contains("/BS << /D [ ] /W  >>") && pdf.contains("/MK << /BC [   ] /BG [ ] >>"), pdf);
        // The appearance streams are written as form XObjects.
        assertTrue(pdf.contains("/Subtype /Form"), pdf);
    }

    @Test
    void aTextBoxPlacedOnAPageGetsItsEffectAndInsets() {
        GlobalResources g = new GlobalResources();
        PdfGeneratedPage page = new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792));
        // The generated page needs a mid-level page so the font resource has somewhere to be
        // registered.
        page.setPage(new MidLevelPdfPage(null, null));
        PdfContentRenderer r = renderer(g, new PdfDocumentWriter(new MemoryImageOutputStream()));
        TextBoxAnnotation box = new TextBoxAnnotation(new PdfBounds(50, 60, 200, 100), "note");
        box.setInsetArea(new PdfBounds(55, 62, 190, 90));
        box.setEffect(new BorderEffect(true, 1.5));
        // its text appearance's font goes into the page's resources; the /DA string can't be built (blank charset)
        g.getFonts().add("", new PdfFontResource() { });
        MidLevelTextBoxAnnotation ml = (MidLevelTextBoxAnnotation) box.makeFinalAnnot();
        assertThrows(IllegalCharsetNameException.class, () -> box.projectProperties(ml, r, new ProjectionContext(page, null)));
        // The font is registered on the page as F1 before the exception, so the page keeps it even
        // though projection stopped.
        assertNotNull(page.getPage().getResources().getResource(ResourceKey.FONT, "F1"));

        // Without a default text appearance, projection runs to the end and writes the effect and
        // insets.
        box.setDefaultTextAppearance(null);
        box.projectProperties(ml, r, new ProjectionContext(page, null));
        assertEquals(BorderEffectName.C, ml.getBE().getS());
        assertArrayEquals(new double[] {5, 8, 5, 2}, ml.getRD());
    }

    /**
     * An Annotation subclass that is neither a caret nor any other known kind, used to show
     * initializeFromMLAnnot refusing the wrong mid-level class.
     */
    static class MidLevelBorderlessAnnotation extends Annotation {
    }

    @Test
    void borderStyleReviewAndCalloutLines() {
        BorderStyle style = new BorderStyle();
        style.setWidth(2);
        style.setStyleKind(BorderStyleKind.DASHED);
        style.setDashPattern(new double[] {4, 2});
        // DASHED is written as border style name D, with the dash pattern as a list of doubles.
        MidLevelBorderStyle ml = style.toMLPdfBorderStyle();
        assertEquals(BorderStyleName.D, ml.getS());
        assertEquals(Arrays.asList(4.0, 2.0), ml.getD());
        BorderStyle back = BorderStyle.toBorderStyle(ml);
        assertEquals(2, back.getWidth());
        assertEquals(BorderStyleKind.DASHED, back.getStyleKind());
        assertEquals(Arrays.asList(4.0, 2.0), list(back.getDashPattern()));

        // A NaN width and a negative dash entry make two problems. Repair sets the width to 0 and
        // drops the negative entry, leaving the pattern [3].
        style.setWidth(Double.NaN);
        style.setDashPattern(new double[] {3, -1});
        ProblemList problems = new ProblemList();
        style.validate(problems, style.makeRepairContext(null));
        assertEquals(2, problems.size());
        problems.forEach(p -> ((PropertyProblem) p).repair());
        assertEquals(0, style.getWidth());
        assertEquals(Arrays.asList(3.0), list(style.getDashPattern()));
        // an empty dash pattern is written as the default one
        style.setDashPattern(BorderStyle.getEmptyDashPattern());
        assertEquals(Arrays.asList(3.0), style.toMLPdfBorderStyle().getD());

        GeneralReview review = new GeneralReview();
        // the process and state names are blanked strings
        assertEquals("", review.getProcessName());
        assertEquals("", review.getStateName(GeneralReview.getAcceptedStateIndex()));

        assertArrayEquals(new double[] {1, 2, 5, 6, 3, 4},
                new ThreePointCalloutLine(new PdfPoint(1, 2), new PdfPoint(3, 4), new PdfPoint(5, 6)).toDoubleArray());
        // A null point is refused when the callout line is built.
        assertThrows(IllegalArgumentException.class, () -> new TwoPointCalloutLine(new PdfPoint(1, 2), null));
    }
}
