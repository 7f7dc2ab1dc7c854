/*
 * Tests a text form field's round trip through a MidLevelFormField, and validation of a form that
 * has no default appearance. The first test sets every text property and projects them onto the
 * mid-level field. It checks the field type, flag set, values, justification and maximum length
 * there, then reads them back into a fresh TextFormField. The second test reuses one ProblemList
 * across successive validate calls with different repair contexts, so its size counts the problems
 * added by each call.
 */
package com.ixleza.pdfdoc.generating.forms;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.PdfDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.annotations.AnnotationTextAlignment;
import com.ixleza.pdfdoc.generating.annotations.TextWidgetAnnotation;
import com.ixleza.pdfdoc.generating.validation.PdfFormRepairContext;
import com.ixleza.pdfdoc.midlevel.FieldFlags;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.Justification;
import com.ixleza.pdfdoc.midlevel.MidLevelFormField;
import com.ixleza.pdfdoc.midlevel.PdfStream;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.ProblemList;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import org.junit.jupiter.api.Test;

class TextFormFieldTest {

    @Test
    void textFieldGoesToAndComesBackFromTheMidLevelField() {
        TextFormField field = new TextFormField();
        field.setFieldName("name");
        field.setIsMultiLine(true);
        field.setIsPassword(true);
        field.setIsSpellChecked(false);
        field.setIsColumns(true);
        field.setTextValue("abc");
        field.setDefaultTextValue("x");
        field.setTextAlignment(AnnotationTextAlignment.RIGHT);
        field.setMaximumLength(10);
        // A negative maximum length is refused with IllegalArgumentException, and the earlier
        // value of 10 is still the one projected below.
        assertThrows(IllegalArgumentException.class, () -> field.setMaximumLength(-1));

        MidLevelFormField ml = new MidLevelFormField();
        // The first two arguments may be null here; only the mid-level field receives the
        // projected values.
        field.projectProperties(null, null, ml);
        assertEquals(FieldType.TX, ml.getFT());
        // Spell checking turned off is projected as the DO_NOT_SPELL_CHECK flag and columns as
        // COMB, so the set holds four flags for the four settings.
        assertEquals(EnumSet.of(FieldFlags.MULTILINE, FieldFlags.PASSWORD, FieldFlags.DO_NOT_SPELL_CHECK, FieldFlags.COMB),
                ml.getFf());
        assertEquals("abc", ml.getV());
        assertEquals("x", ml.getDV());
        assertEquals(Justification.RIGHT_JUSTIFIED, ml.getQ());
        assertEquals(10, ml.getMaxLen());

        TextFormField back = new TextFormField();
        back.initializeFromMLAcroFormField(new PdfForm(), null, null, ml);
        assertEquals("name", back.getFieldName());
        // getIsScrollable was never set on either field, yet it reads back true after
        // initialization from the mid-level field.
        assertTrue(back.getIsMultiLine() && back.getIsPassword() && back.getIsColumns() && back.getIsScrollable());
        assertFalse(back.getIsSpellChecked() || back.getIsRichText() || back.getIsFileSelection());
        assertEquals("abc", back.getTextValue());
        assertEquals("x", back.getDefaultTextValue());
        assertEquals(AnnotationTextAlignment.RIGHT, back.getTextAlignment());
        assertEquals(10, back.getMaximumLength());

        PdfStream stream = new PdfStream();
        stream.setData("from stream".getBytes(StandardCharsets.ISO_8859_1));
        // With a null string argument, the text is taken from the stream's bytes instead.
        assertEquals("from stream", TextWidgetAnnotation.getTextFromStringOrStream(null, stream));
    }

    // the problem is listed, carrying its repair; under repair options it is repaired at once
    @Test
    void validatingAFormUnderRepairOptionsGivesItADefaultAppearance() {
        PdfForm form = new PdfForm();
        ProblemList problems = new ProblemList();
        // A context made from a generated document lists the missing default appearance but does
        // not repair it.
        form.validate(problems, form.makeRepairContext(new PdfGeneratedDocument()));
        assertEquals(1, problems.size());
        form.validate(problems, new PdfFormRepairContext(form));
        // A plain PdfFormRepairContext also only lists the problem; the list is never cleared, so
        // counts accumulate and the appearance stays null.
        assertEquals(2, problems.size());
        assertNull(form.getDefaultAppearance());

        // A context from a document built with RepairOptions repairs at once: the problem is still
        // added, making three, and a default appearance now exists.
        form.validate(problems, form.makeRepairContext(new PdfDocument(null, null, new RepairOptions())));
        assertEquals(3, problems.size());
        // the repair's font name is a blanked string
        assertEquals("", form.getDefaultAppearance().getFontName());
        assertEquals(12.0, form.getDefaultAppearance().getFontSize());
        form.validate(problems, new PdfFormRepairContext(form));
        // Once repaired, validating again adds no problem, so the count stays at three.
        assertEquals(3, problems.size());
    }
}
