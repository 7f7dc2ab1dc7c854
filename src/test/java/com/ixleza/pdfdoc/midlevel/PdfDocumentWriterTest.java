package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.PdfDocumentMetadata;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;

class PdfDocumentWriterTest {

    static String written(MemoryImageOutputStream out, long from) throws IOException {
        byte[] bytes = new byte[(int) (out.length() - from)];
        out.seek(from);
        out.readFully(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    static PdfDocument onePageDocument(Annotation annotation) {
        PdfDocument doc = new PdfDocument();
        PdfPage page = new PdfPage();
        page.setParent(doc.getPages());
        page.setContents(new PdfStream());
        page.getContents().setData("BT ET".getBytes(StandardCharsets.ISO_8859_1));
        page.getAnnots().add(annotation);
        doc.getPages().getKids().add(page);
        return doc;
    }

    // PdfStreamWriter's number formats and newline are blank: object numbers and line ends vanish, the xref entries stay whole
    @Test
    void writesHeaderCatalogPagesObjectsXrefAndTrailer() throws IOException {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        new PdfDocumentWriter(out).writeDocument(onePageDocument(new TextAnnotation("Note", "Me")), true);
        String pdf = written(out, 0);
        // the pending objects come in the order of the writer's reference table
        assertTrue(pdf.startsWith("1.7  obj<< /Type /Catalog /Pages   R >>endobj"), pdf);
        for (String object : new String[] { "  obj<< /Type /Pages /Count  /Kids [  R ] >>endobj",
                "  obj<< /Type /Page /Annots [  R ] /Contents   R /MediaBox [    ] /Parent   R /Resources << >>>>endobj",
                "  obj<< /Type /Annot /Contents (Note) /Name / /Rect [    ] /Subtype /Text /T (Me) >>endobj",
                "  obj<< /Length  >>streamBT ETendstreamendobj" })
            assertTrue(pdf.contains(object), object);
        assertTrue(pdf.endsWith(" n\r\n<< /Root   R /Size  >>"), pdf);
        String[] xref = pdf.substring(pdf.indexOf("endobjxref ") + 11, pdf.lastIndexOf("<<")).split("\r\n");
        assertEquals(6, xref.length);
        assertEquals("0000000000 65535 f", xref[0]);
        for (int i = 1; i < xref.length; i++) // 20 bytes each, pointing at the object
            assertTrue(xref[i].matches("\\d{10} 00000 n") && pdf.startsWith("  obj", Integer.parseInt(xref[i].substring(0, 10))), xref[i]);
    }

    @Test
    void contentNewerThanTheVersionThrowsOrRewritesTheHeader() throws IOException {
        TextAnnotation note = new TextAnnotation("Note");
        note.setState("Accepted"); // a PDF 1.5 entry
        PdfDocumentWriter strict = new PdfDocumentWriter(new MemoryImageOutputStream());
        strict.setVersion(1.4);
        assertThrows(IllegalArgumentException.class, () -> strict.writeDocument(onePageDocument(note), true));

        MemoryImageOutputStream out = new MemoryImageOutputStream();
        PdfDocumentWriter writer = new PdfDocumentWriter(out);
        writer.setVersion(1.4);
        writer.setVersionMismatchAction(VersionMismatchAction.REWRITE);
        writer.writeDocument(onePageDocument(note), true);
        assertEquals(1.5, writer.getVersion());
        assertTrue(written(out, 0).startsWith("1.5  obj<< /Type /Catalog"));
    }

    @Test
    void aNullUserPasswordStopsEncrypting() {
        PdfDocumentWriter writer = new PdfDocumentWriter(new MemoryImageOutputStream());
        writer.setPassword("0123456789abcdef0123456789abcdef", null); // 32: the blank padding table is not read
        assertTrue(writer.isEncrypting());
        writer.setPassword(null, null);
        assertFalse(writer.isEncrypting());
    }

    @Test
    void enforcedColourSettingsKeepToTheFirstDeviceColourSpace() {
        PdfDocumentWriter writer = new PdfDocumentWriter(new MemoryImageOutputStream(), new DefaultDocumentSettings() {
            @Override
            public boolean getEnforceColorProfileSettings() {
                return true;
            }
        });
        assertTrue(writer.areColorSettingsAcceptable(ColorSpaceType.DEVICE_RGB));
        assertTrue(writer.areColorSettingsAcceptable(ColorSpaceType.DEVICE_GRAY));
        assertFalse(writer.areColorSettingsAcceptable(ColorSpaceType.DEVICE_CMYK));
        assertEquals(ColorSpaceType.DEVICE_RGB, writer.getGlobalColorspace());
    }

    private static MemoryImageOutputStream fileOf(byte[] pdf) throws IOException {
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        out.write(pdf);
        out.seek(0);
        return out;
    }

    // the bytes that appending the information adds to the file
    private static String appended(byte[] pdf, PdfDocumentMetadata update, boolean merge) throws IOException {
        MemoryImageOutputStream file = fileOf(pdf);
        update.append(file, merge);
        return written(file, pdf.length);
    }

    // PDFBox writes a cross-reference stream, so the update is an appended XRef stream object
    @Test
    void appendsInformationMergedOrReplacedAsAnIncrementalUpdate() throws IOException {
        byte[] pdf = TestPdfs.onePage(true);
        PdfDocumentMetadata metadata = PdfDocumentMetadata.fromStream(new ByteArrayImageInputStream(pdf));
        assertEquals("Quarterly report", metadata.getTitle());

        PdfDocumentMetadata update = new PdfDocumentMetadata();
        update.setTitle("Annual report");
        String added = appended(pdf, update, true);
        assertTrue(added.contains("/Title (Annual report) /Author (J. Doe) /Producer () /CreationDate (D:"), added);
        assertTrue(added.contains("/Department (\u00fe\u00ff\u0000S\u0000a"), added); // UTF-16 for the euro sign
        assertTrue(added.contains(">>endobj  obj<< /Type /XRef /W [   ] /Index [  ] /Length  /ID [<"), added);
        assertTrue(added.contains("/Info   R /Prev  /Root   R /Size  >>stream"), added);
        // two rows of 1, 4 and 2 bytes: the new information object, at the old end of file, and the stream itself
        String rows = added.substring(added.indexOf(">>stream") + 8, added.indexOf("endstream"));
        assertEquals(14, rows.length());
        assertEquals(pdf.length, new java.math.BigInteger(rows.substring(1, 5).getBytes(StandardCharsets.ISO_8859_1)).intValue());

        // the update's trailer refers to the file's own catalog
        MemoryImageOutputStream file = fileOf(pdf);
        MidLevelDocument doc = new MidLevelDocument(file);
        PdfDocumentWriter writer = new PdfDocumentWriter(file, doc.getXrefTable());
        writer.addNewXrefTable();
        writer.appendNewObjects(doc);
        assertEquals(((ObjectDefinition) doc.getTrailer().getDictionary().get("Root")).getId(),
                writer.getReference(doc.getCatalog()).getID());

        added = appended(pdf, update, false);
        assertTrue(added.contains("/Title (Annual report) "), added);
        assertFalse(added.contains("J. Doe"), added);
    }

    @Test
    void appendingInformationToAFileWithoutInfoWritesIt() throws IOException {
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.save(saved);
        }
        byte[] pdf = saved.toByteArray();
        assertNull(new MidLevelDocument(new ByteArrayImageInputStream(pdf), null).getTrailer().getInfo());
        PdfDocumentMetadata update = new PdfDocumentMetadata();
        update.setTitle("Annual report");
        String added = appended(pdf, update, true);
        assertTrue(added.startsWith("  obj<< /Title (Annual report) "), added);
        assertTrue(added.contains("/Info   R /Prev  /Root   R /Size  >>stream"), added);
    }
}
