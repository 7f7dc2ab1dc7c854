package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentInformation;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.cos.COSName;
import org.junit.jupiter.api.Test;

class PdfFileParserTest {

    static byte[] makePdf(boolean compress) throws IOException {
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
            Calendar created = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
            created.clear();
            created.set(2024, Calendar.MARCH, 5, 10, 20, 30);
            info.setCreationDate(created);
            info.setCustomMetadataValue("Department", "Sales");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out, compress ? CompressParameters.DEFAULT_COMPRESSION : CompressParameters.NO_COMPRESSION);
            return out.toByteArray();
        }
    }

    @Test
    void readsStructureObjectsPagesAndResources() throws IOException {
        byte[] pdf = makePdf(true);
        System.out.println(new String(pdf, 0, 20, StandardCharsets.ISO_8859_1));
        MidLevelDocument doc = new MidLevelDocument(new ByteArrayImageInputStream(pdf), null);
        PdfFileParser parser = doc.getFileParser();
        System.out.println(parser.getVersion() + " " + parser.getAllTrailers().size() + " " + parser.getTrailer().getDictionary());
        PdfDictionary root = (PdfDictionary) doc.dereferenceFileObjectIfNeeded(parser.getTrailer().getDictionary().get("Root"));
        System.out.println(root);
        PdfDictionary pages = (PdfDictionary) doc.dereferenceFileObjectIfNeeded(root.get("Pages"));
        PdfArray kids = (PdfArray) pages.get("Kids");
        PdfDictionary page = (PdfDictionary) doc.dereferenceFileObjectIfNeeded(kids.get(0));
        System.out.println(page);
        MidLevelPdfPage mp = new MidLevelPdfPage(doc, page);
        System.out.println(mp.getResourceClass(ResourceKey.FONT));
        System.out.println(doc.getTrailer().getInfo().getTitle() + doc.getTrailer().getInfo().getCreationDate() + doc.getTrailer().getInfo().getExtraEntries());
    }
}
