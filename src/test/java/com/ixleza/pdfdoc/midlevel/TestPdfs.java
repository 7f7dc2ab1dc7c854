/*
 * Builds small PDF byte arrays in memory for the reading tests. onePage and updated go through
 * PDFBox; updated appends an incremental section to a file such as onePage produces.
 * xrefStreamFile writes bytes by hand, so the cross-reference stream's layout, compression and
 * predictor are fixed exactly. deflate serves that method and callers alike.
 */
package com.ixleza.pdfdoc.midlevel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.zip.DeflaterOutputStream;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;

/** Small PDFs made with PDFBox for the reading tests. */
final class TestPdfs {
    private TestPdfs() {
    }

    // one page with a font resource and an information dictionary with a custom field
    static byte[] onePage(boolean compress) throws IOException {
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                cs.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                cs.newLineAtOffset(72, 700);
                cs.showText("Hello");
                cs.endText();
            }
            PDDocumentInformation info = doc.getDocumentInformation();
            info.setTitle("Quarterly report");
            info.setAuthor("J. Doe");
            // clear() drops the current time's fields, milliseconds included. The fixed offset
            // keeps the stored creation date the same on any machine.
            Calendar created = new GregorianCalendar(TimeZone.getTimeZone("GMT+02:00"));
            created.clear();
            created.set(2024, Calendar.MARCH, 5, 10, 20, 30);
            info.setCreationDate(created);
            info.setCustomMetadataValue("Department", "Sales \u20ac");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // With compress, PDFBox packs objects into compressed object streams; otherwise every
            // object is written plainly.
            doc.save(out, compress ? CompressParameters.DEFAULT_COMPRESSION : CompressParameters.NO_COMPRESSION);
            return out.toByteArray();
        }
    }

    // the PDF with an incremental update that changes the title
    static byte[] updated(byte[] pdf, String title) throws IOException {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            doc.getDocumentInformation().setTitle(title);
            // saveIncremental writes only objects flagged as updated, so without this flag the
            // appended section would lack the new title.
            doc.getDocumentInformation().getCOSObject().setNeedToBeUpdated(true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.saveIncremental(out);
            return out.toByteArray();
        }
    }

    /**
     * DeflaterOutputStream writes zlib data, the form FlateDecode reads. Closing it finishes the
     * stream before the bytes are taken.
     */
    static byte[] deflate(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(out)) {
            z.write(data);
        }
        return out.toByteArray();
    }

    // the objects (text, one char per byte) numbered from 1, then a cross-reference stream with rows of
    // 1, 4 and 2 bytes coded with the PNG Up predictor, holding the trailer entries given
    static byte[] xrefStreamFile(String trailer, String... objects) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("%PDF-1.7\n".getBytes(StandardCharsets.ISO_8859_1));
        // Object 0 is the free head, objects 1 to n follow, and the cross-reference stream itself
        // is n+1. Two objects give size 4, with the stream as object 3.
        int size = objects.length + 2;
        byte[] rows = new byte[size * 7];
        for (int id = 1; id < size; id++) {
            rows[id * 7] = 1;
            for (int b = 0; b < 4; b++)
                rows[id * 7 + 1 + b] = (byte) (out.size() >> 24 - 8 * b);
            // The last id is the stream itself; its offset is taken after all objects are written,
            // so it equals xref below.
            if (id < size - 1)
                out.write((id + " 0 obj\n" + objects[id - 1] + "\nendobj\n").getBytes(StandardCharsets.ISO_8859_1));
        }
        byte[] predicted = new byte[size * 8];
        for (int i = 0; i < rows.length; i++) {
            predicted[i / 7 * 8] = 2;
            // Up stores each byte minus the byte above it in the previous row (minus zero for the
            // first row), wrapping as a byte. Every encoded row also gets a leading filter-type
            // byte 2, which is why each 7-byte row takes 8.
            predicted[i / 7 * 8 + 1 + i % 7] = (byte) (rows[i] - (i < 7 ? 0 : rows[i - 7]));
        }
        byte[] data = deflate(predicted);
        int xref = out.size();
        // The caller's trailer entries go straight into this dictionary. Predictor 12 with Columns
        // 7 tells the reader to undo the Up coding row by row.
        out.write(((size - 1) + " 0 obj\n<< /Type /XRef /Size " + size + " /W [1 4 2] /Filter /FlateDecode"
                + " /DecodeParms << /Predictor 12 /Columns 7 >> /Length " + data.length + " " + trailer + " >>\nstream\n")
                .getBytes(StandardCharsets.ISO_8859_1));
        out.write(data);
        out.write(("\nendstream\nendobj\nstartxref\n" + xref + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }
}
