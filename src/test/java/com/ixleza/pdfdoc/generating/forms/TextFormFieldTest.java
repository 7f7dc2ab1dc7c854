package com.ixleza.pdfdoc.generating.forms;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.generating.annotations.AnnotationTextAlignment;
import com.ixleza.pdfdoc.generating.annotations.TextWidgetAnnotation;
import com.ixleza.pdfdoc.generating.validation.PdfFormRepairContext;
import com.ixleza.pdfdoc.midlevel.FieldFlags;
import com.ixleza.pdfdoc.midlevel.FieldType;
import com.ixleza.pdfdoc.midlevel.Justification;
import com.ixleza.pdfdoc.midlevel.MidLevelFormField;
import com.ixleza.pdfdoc.midlevel.PdfStream;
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
        assertThrows(IllegalArgumentException.class, () -> field.setMaximumLength(-1));

        MidLevelFormField ml = new MidLevelFormField();
        field.projectProperties(null, null, ml);
        assertEquals(FieldType.TX, ml.getFT());
        assertEquals(EnumSet.of(FieldFlags.MULTILINE, FieldFlags.PASSWORD, FieldFlags.DO_NOT_SPELL_CHECK, FieldFlags.COMB),
                ml.getFf());
        assertEquals("abc", ml.getV());
        assertEquals("x", ml.getDV());
        assertEquals(Justification.RIGHT_JUSTIFIED, ml.getQ());
        assertEquals(10, ml.getMaxLen());

        TextFormField back = new TextFormField();
        back.initializeFromMLAcroFormField(new PdfForm(), null, null, ml);
        assertEquals("name", back.getFieldName());
        assertTrue(back.getIsMultiLine() && back.getIsPassword() && back.getIsColumns() && back.getIsScrollable());
        assertFalse(back.getIsSpellChecked() || back.getIsRichText() || back.getIsFileSelection());
        assertEquals("abc", back.getTextValue());
        assertEquals("x", back.getDefaultTextValue());
        assertEquals(AnnotationTextAlignment.RIGHT, back.getTextAlignment());
        assertEquals(10, back.getMaximumLength());

        PdfStream stream = new PdfStream();
        stream.setData("from stream".getBytes(StandardCharsets.ISO_8859_1));
        assertEquals("from stream", TextWidgetAnnotation.getTextFromStringOrStream(null, stream));
    }

    @Test
    void defaultAppearanceRepairGivesTheFormATextAppearance() {
        PdfForm form = new PdfForm();
        new DefaultAppearanceRepair(form).task(null, new PdfFormRepairContext(form));
        // the repair's font name is a blanked string
        assertEquals("", form.getDefaultAppearance().getFontName());
        assertEquals(12.0, form.getDefaultAppearance().getFontSize());
    }
}
