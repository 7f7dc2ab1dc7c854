/*
 * Reads PDF files built by TestPdfs through PdfFileParser and MidLevelDocument: the header
 * version, the chain of trailers left by an incremental update, objects packed in object streams,
 * and page resources. Most of the tests feed broken or unexpected input and expect a parse error,
 * with the lenient flag deciding whether an old header is tolerated. The last test builds a
 * FlateDecode stream with predictor parameters and checks that getDecodedData undoes both the
 * compression and the prediction.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class PdfFileParserTest {

    @Test
    void readsVersionXrefChainObjectsPagesAndResources() throws IOException {
        // onePage(true) gives a file with a cross-reference stream, and updated appends an
        // incremental update that sets a new title.
        byte[] pdf = TestPdfs.updated(TestPdfs.onePage(true), "Second title");
        MidLevelDocument doc = new MidLevelDocument(new ByteArrayImageInputStream(pdf), null);
        PdfFileParser parser = doc.getFileParser();

        assertEquals(1.6, parser.getVersion(), 1e-9);
        assertFalse(parser.getWasIncorrectVersion());
        // There are two trailers, the original one and the update's, and the newest trailer's Prev
        // points back to the older section.
        assertEquals(2, parser.getAllTrailers().size());
        assertTrue(parser.getTrailer().getPrev() > 0);
        assertNotNull(parser.getXrefTable().getNext());
        // The Info that is read is the newest one, so the update's title wins.
        assertEquals("Second title", doc.getTrailer().getInfo().getTitle());

        ObjectDefinition rootRef = (ObjectDefinition) parser.getTrailer().getDictionary().get("Root");
        XrefEntry rootEntry = parser.getXrefTable().get(rootRef.getId(), 0);
        int packed = 0;
        for (int id = 1; id < 11; id++) {
            XrefEntry entry = parser.getXrefTable().get(id, 0);
            // A stream id of 0 or more marks an object stored inside an object stream, and each
            // one found among ids 1 to 10 must parse.
            if (entry != null && entry.getStreamID() >= 0) {
                assertNotNull(parser.parse(entry));
                packed++;
            }
        }
        assertTrue(packed > 0, "objects inside object streams");
        PdfDictionary root = (PdfDictionary) parser.parse(rootRef.getId(), 0);
        assertEquals("Catalog", ((PdfNameObject) root.get("Type")).getValue());
        // The same instance comes back whether the object is parsed by id or by entry, so parsed
        // objects are reused, not read again.
        assertSame(root, parser.parse(rootEntry));
        XrefEntry pagesEntry = parser.getXrefTable().get(((ObjectDefinition) root.get("Pages")).getId(), 0);
        // This copies the entry's id, offset and stream id; parseFromSpecific reads through that
        // entry directly, and an entry marked free is refused.
        XrefEntry copy = new XrefEntry(pagesEntry.getID(), pagesEntry.getOffset(), 0);
        copy.setStreamID(pagesEntry.getStreamID());
        assertEquals(PdfObjectType.DICTIONARY, parser.parseFromSpecific(copy).getType());
        copy.setIsFree(true);
        assertThrows(IllegalArgumentException.class, () -> parser.parseFromSpecific(copy));
        // An id missing from the table gives null, not an exception.
        assertNull(parser.parse(999, 0));

        PdfDictionary pages = (PdfDictionary) doc.dereferenceFileObjectIfNeeded(root.get("Pages"));
        assertEquals(1, ((IntValue) pages.get("Count")).getIValue());
        PdfDictionary page = (PdfDictionary) doc.dereferenceFileObjectIfNeeded(((PdfArray) pages.get("Kids")).get(0));
        PdfDictionary contents = (PdfDictionary) doc.dereferenceFileObjectIfNeeded(page.get("Contents"));
        assertEquals(PdfObjectType.STREAM, contents.getType());
        assertEquals(((IntValue) contents.get("Length")).getIValue(), contents.getStreamData().length);

        // The empty input is never run; the parser is only used to look up names in the page's
        // resources, where F1 exists and F9 gives null.
        PdfObjectParser content = new PdfObjectParser(doc, new ByteArrayImageInputStream(new byte[0]));
        content.setPage(new MidLevelPdfPage(doc, page));
        PdfDictionary font = (PdfDictionary) content.getResource(null, ResourceKey.FONT, "F1");
        assertEquals("Helvetica", ((PdfNameObject) font.get("BaseFont")).getValue());
        assertNull(content.getResource(null, ResourceKey.FONT, "F9"));
    }

    @Test
    void classicXrefTablesAreNotRecognised() throws IOException {
        // the xref keyword is a blanked string, so a classic table is never found
        byte[] pdf = TestPdfs.onePage(false);
        assertThrows(PdfParseException.class, () -> new MidLevelDocument(new ByteArrayImageInputStream(pdf), null));
    }

    @Test
    void xrefStreamUnderAnOldHeaderNeedsLenientParsing() throws IOException {
        byte[] pdf = TestPdfs.onePage(true);
        byte[] old = new String(pdf, StandardCharsets.ISO_8859_1).replaceFirst("%PDF-1.6", "%PDF-1.4")
                .getBytes(StandardCharsets.ISO_8859_1);
        // The third argument is leniency, and cross-reference streams belong to PDF 1.5 and later,
        // so under a 1.4 header only the lenient parser reads the file and flags the version.
        PdfFileParser strict = new PdfFileParser(null, new ByteArrayImageInputStream(old), false);
        assertThrows(PdfParseException.class, strict::parsePdfFile);

        PdfFileParser lenient = new PdfFileParser(null, new ByteArrayImageInputStream(old), true);
        lenient.parsePdfFile();
        assertTrue(lenient.getWasIncorrectVersion());
        // This file has no update, so it has a single trailer.
        assertEquals(1, lenient.getAllTrailers().size());
    }

    @Test
    void missingHeaderOrStartxrefIsAParseError() {
        byte[] noHeader = "1 0 obj << >> endobj".getBytes(StandardCharsets.ISO_8859_1);
        // One input has no %PDF header, and the other has a header but no startxref.
        byte[] noStartxref = "%PDF-1.7\n1 0 obj << >> endobj\n%%EOF".getBytes(StandardCharsets.ISO_8859_1);
        for (byte[] bytes : new byte[][] { noHeader, noStartxref }) {
            PdfFileParser parser = new PdfFileParser(null, new ByteArrayImageInputStream(bytes), true);
            assertThrows(PdfParseException.class, parser::parsePdfFile);
        }
    }

    @Test
    void anXrefObjectThatDoesNotParseIsAParseError() {
        // The header "%PDF-1.7\n" is 9 bytes, so startxref 9 points at object 1, a plain
        // dictionary that is not a cross-reference.
        byte[] pdf = "%PDF-1.7\n1 0 obj << /A 1 >>\nstartxref\n9\n%%EOF".getBytes(StandardCharsets.ISO_8859_1);
        assertThrows(PdfParseException.class, new PdfFileParser(null, new ByteArrayImageInputStream(pdf), false)::parsePdfFile);
    }

    @Test
    void aStartxrefOffsetIntoGarbageIsAParseError() throws IOException {
        String text = new String(TestPdfs.onePage(true), StandardCharsets.ISO_8859_1);
        int at = text.lastIndexOf("startxref");
        // The real startxref is replaced by offset 20, which lands inside the file's opening bytes
        // instead of at its cross-reference stream.
        String broken = text.substring(0, at) + "startxref\n20\n%%EOF\n";
        PdfFileParser parser = new PdfFileParser(null,
                new ByteArrayImageInputStream(broken.getBytes(StandardCharsets.ISO_8859_1)), true);
        assertThrows(RuntimeException.class, parser::parsePdfFile);
    }

    @Test
    void aPredictorCodedXrefStreamFileReadsWithItsPagesAndObjects() throws IOException {
        byte[] pdf = TestPdfs.xrefStreamFile("/Root 1 0 R", "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>", "<< /Type /Page /Parent 2 0 R /Contents 4 0 R >>",
                "<< /Length 5 >>\nstream\nBT ET\nendstream");
        MidLevelDocument doc = new MidLevelDocument(new ByteArrayImageInputStream(pdf), null);
        assertEquals(1, doc.getCatalog().getPages().getKids().size());
        PdfDictionary contents = (PdfDictionary) doc.dereferenceFileObjectIfNeeded(new ObjectDefinition(4, 0));
        assertEquals("BT ET", new String(contents.getStreamData(), StandardCharsets.ISO_8859_1));
    }

    /**
     * Builds a stream dictionary whose single DecodeParms entry holds the predictor settings,
     * deflates the coded bytes, and lets getDecodedData reverse the Flate compression and then the
     * predictor.
     */
    private static byte[] decoded(byte[] coded, int predictor, int colors, int bits, int columns) throws Exception {
        PdfDictionary parms = new PdfDictionary();
        parms.put("Predictor", new IntValue(predictor));
        parms.put("Colors", new IntValue(colors));
        parms.put("BitsPerComponent", new IntValue(bits));
        parms.put("Columns", new IntValue(columns));
        PdfDictionary stream = new PdfDictionary();
        stream.put("Filter", new PdfNameObject("FlateDecode"));
        stream.put("DecodeParms", new PdfArray(new PdfObject[] { parms }));
        stream.setStreamData(TestPdfs.deflate(coded));
        return stream.getDecodedData();
    }

    // rows of the PNG types Sub, Up, Average, Paeth and None; TIFF differences of 4-bit samples, wrapping
    @Test
    void pngAndTiffPredictorsAreUndone() throws Exception {
        // Predictor 15 is PNG prediction with a type byte before each row, and 2 colours of 8 bits
        // over 2 columns make 4 bytes per row, so 5 rows of 5 bytes decode to 20 bytes.
        byte[] png = { 1, 10, 20, 20, 20, 2, 5, 5, 5, 5, 3, 13, (byte) 188, 13, (byte) 194, 4, (byte) 230, 59, 96, 97, 0, 1, 2, 3, 4 };
        assertArrayEquals(new byte[] { 10, 20, 30, 40, 15, 25, 35, 45, 20, (byte) 200, 40, 60, (byte) 250, 3, 90, 100, 1, 2, 3, 4 },
                decoded(png, 15, 2, 8, 2));
        // Predictor 2 is TIFF prediction, and 1 colour of 4 bits over 4 columns is one 2-byte row:
        // the nibbles 1, 1, 1, F add up to 1, 2, 3, 18, and 18 wraps mod 16 to 2, giving 0x12
        // 0x32.
        assertArrayEquals(new byte[] { 0x12, 0x32 }, decoded(new byte[] { 0x11, 0x1f }, 2, 1, 4, 4));
    }
}
