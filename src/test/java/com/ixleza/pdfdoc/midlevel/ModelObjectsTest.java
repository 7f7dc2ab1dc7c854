/*
 * Serialises annotations, actions, form fields, colour spaces and permission dictionaries by
 * calling toStream directly, and compares the exact dictionary text. The write helper puts each
 * object at the start of a fresh memory stream and returns it as text. A CalGray dictionary is
 * also parsed back as two different model types, and writing a reference set is expected to throw.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfException;
import com.ixleza.pdfdoc.internals.MlArray;

import java.awt.Color;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.net.URI;
import java.util.EnumSet;

import org.junit.jupiter.api.Test;

class ModelObjectsTest {

    // the dictionary an object writes in place
    static String write(DelayableObject obj) throws IOException {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        obj.toStream(null, new PdfDocumentWriter(out));
        return PdfDocumentWriterTest.written(out, 0);
    }

    // numbers are blank (PdfStreamWriter), and so are the stamp's, text note's and permissions' names;
    // optional entries equal to their defaults (H, Q, Open false, Gamma 1) are left out
    @Test
    void annotationsActionsAndDictionariesAreWrittenFromTheirProperties() throws IOException {
        TextAnnotation text = new TextAnnotation("Hello", "Ann");
        text.setOpen(true);
        // After /Type the keys come in alphabetical order, and Open appears only because it was
        // set to true.
        assertEquals("<< /Type /Annot /Contents (Hello) /Name / /Open  /Rect [    ] /Subtype /Text /T (Ann) >>", write(text));
        assertEquals("<< /Type /Annot /Name / /Rect [    ] /Subtype /Stamp >>", write(new StampAnnotation()));
        SoundAnnotation sound = new SoundAnnotation();
        sound.setSound(new SoundObject());
        // The sound object is written as an indirect reference, not inline.
        assertEquals("<< /Type /Annot /Rect [    ] /Sound   R /Subtype /Sound >>", write(sound));
        SquareCircleAnnotation circle = new SquareCircleAnnotation(new Rectangle2D.Float(10, 20, 30, 40));
        circle.setDrawAsEllipse(true);
        circle.setIC(Color.RED);
        // Drawing as an ellipse selects the Circle subtype, and the red interior colour becomes a
        // three-component array.
        assertEquals("<< /Type /Annot /IC [   ] /RD [    ] /Rect [    ] /Subtype /Circle >>", write(circle));
        FieldNode parent = new FieldNode();
        parent.setT("form");
        FormField field = new FormField();
        field.setT("name");
        field.setFT(FieldType.TX);
        field.setParent(parent);
        field.setFf(EnumSet.of(FieldFlags.REQUIRED));
        field.setDA("/Helv 0 Tf");
        // The full name joins the parent's T and the field's own T with a dot.
        assertEquals("form.name", field.getFieldFullName());
        // The field is written as a widget annotation that carries both field entries and its
        // parent as a reference.
        assertEquals("<< /Type /Annot /DA (/Helv 0 Tf) /FT /Tx /Ff  /Parent   R /Rect [    ] /Subtype /Widget /T (name) >>",
                write(field));

        // Parentheses in the script are escaped with backslashes inside the literal string.
        assertEquals("<< /Type /Action /JS (app.alert\\(1\\)) /S /JavaScript >>", write(new JavaScriptAction("app.alert(1)")));
        NamedAction named = new NamedAction();
        named.setN(NamedAction.NEXT_PAGE); // its name decodes to other characters
        assertEquals("<< /Type /Action /N /\\-b:#03e#03 /S /Named >>", write(named));
        MlArray fields = new MlArray();
        fields.add("name");
        ResetFormAction reset = new ResetFormAction();
        reset.setFields(fields);
        // Field names in the array are written as literal strings.
        assertEquals("<< /Type /Action /Fields [(name) ] /S /ResetForm >>", write(reset));
        // The URI is normalised before writing, so the dot-dot segment is gone from the F entry.
        SubmitFormAction submit = new SubmitFormAction(URI.create("http://example.com/a/../submit"));
        submit.setFields(fields);
        submit.setFlags(EnumSet.of(ActionFlag.EXPORT_FORMAT));
        assertEquals("<< /Type /Action /F << /F (http://example.com/submit) /FS /#17Nq_ >>/Fields [(name) ] /Flags  "
                + "/S /SubmitForm >>", write(submit));

        PdfCalGray gray = new PdfCalGray();
        assertEquals("<< /AtalCS /CalGray /WhitePoint [   ] >>", write(gray));
        // A gamma other than 1 makes the Gamma entry appear.
        gray.setGamma(2.2);
        assertEquals("<< /AtalCS /CalGray /Gamma  /WhitePoint [   ] >>", write(gray));
        // read back: into the model's properties, or left in the extra entries where PdfCalGray looks them up
        PdfObjectParser parser = PdfObjectParserTest.parserOver("<< /WhitePoint [0.5 1 2] /Gamma 2 >>");
        parser.run();
        PdfObject dict = parser.pop();
        // Read as PdfCalGray, both entries land in the model's properties.
        PdfCalGray read = (PdfCalGray) PdfNames.fromFilePdfObject(null, dict, PdfCalGray.class, false, null);
        assertEquals(2.0, read.getGamma());
        assertArrayEquals(new double[] { 0.5, 1, 2 }, read.getWhitePoint());
        read = new PdfCalGray();
        // Read through the decode-parameters type, the white point is copied across while gamma
        // keeps its default of 1.0.
        read.initializeFromPdfDictionary((MlDecodeParms) PdfNames.fromFilePdfObject(null, dict, MlDecodeParms.class, false, null));
        assertEquals(1.0, read.getGamma()); // under a blanked key
        assertArrayEquals(new double[] { 0.5, 1, 2 }, read.getWhitePoint());
        assertEquals("<< /Ordering () /Registry () /Supplement  >>", write(PdfCidSystemInfo.getUCS()));
        // A default permissions dictionary writes P and V with empty values.
        assertEquals("<< /P  /V / >>", write(new PdfDocPermissions()));
        PdfUsageRights rights = new PdfUsageRights();
        rights.setDocument(new PdfName[] { PdfName.fromString("FullSave") });
        rights.setMsg("Hi");
        // Document becomes an array of names and Msg a literal string, alongside the inherited P
        // and V.
        assertEquals("<< /Document [/FullSave ] /Msg (Hi) /P  /V / >>", write(rights));
        SignatureReferenceDictionary reference = new SignatureReferenceDictionary();
        reference.setTransformMethod(TransformMethod.DOC_MDP);
        reference.setTransformParams(new PdfDocPermissions());
        // The transform parameters are nested inline as a dictionary rather than written as a
        // reference.
        assertEquals("<< /Type /SIG_REF /TransformMethod /DocMDP /TransformParams << /P  /V / >>>>", write(reference));
        // the reference set's entry names are blank: none is recognised, and the first custom one throws
        assertThrows(PdfException.class, () -> write(new PdfReferenceSet()));
    }
}
