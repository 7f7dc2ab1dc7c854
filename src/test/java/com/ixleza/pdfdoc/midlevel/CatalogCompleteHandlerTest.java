/*
 * Builds a two-page file with PDFBox whose open action is a GoTo to its second page. It reads the
 * file back and writes it once with both pages kept and once with the second page removed from the
 * read catalog. Each pass then checks the written open action.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;

import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.junit.jupiter.api.Test;

class CatalogCompleteHandlerTest {

    // the open action of a read catalog is written last, once its page is found among the written pages;
    // without the page it is written empty. (The proxy page is referenced by its number in the read file.)
    @Test
    void openActionGoesToTheWrittenPageOrIsDropped() throws Exception {
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        try (PDDocument pd = new PDDocument()) {
            pd.addPage(new PDPage());
            pd.addPage(new PDPage());
            PDPageFitDestination dest = new PDPageFitDestination();
            dest.setPage(pd.getPage(1));
            PDActionGoTo goTo = new PDActionGoTo();
            goTo.setDestination(dest);
            pd.getDocumentCatalog().setOpenAction(goTo);
            pd.save(pdf);
        }
        // Each pass rereads the file, so kept = 2 keeps both pages and kept = 1 clears the second
        // page from the kids list before writing.
        for (int kept = 2; kept > 0; kept--) {
            PdfDocument catalog = new MidLevelDocument(new ByteArrayImageInputStream(pdf.toByteArray()), null).getCatalog();
            // Taken before the clear so the first pass can check that the action's destination
            // resolves to this very page object.
            PdfPage second = catalog.getPages().getKids().get(1);
            catalog.getPages().getKids().subList(kept, 2).clear();
            MemoryImageOutputStream out = new MemoryImageOutputStream();
            new PdfDocumentWriter(out).writeDocument(catalog, true);
            String written = PdfDocumentWriterTest.written(out, 0);
            if (kept == 2) {
                assertSame(second, ((PdfFormMemo) catalog.getOpenAction().getA()).getD().getPage());
                // With its page among the written ones, the GoTo action is the last object before
                // the cross-reference section.
                assertTrue(written.contains("/Fit /Type /Action /S /GoTo >>endobjxref"), written);
            } else {
                assertNull(catalog.getOpenAction().getA());
                // With the page gone, the catalog still refers to the open action, but the object
                // behind that reference is an empty dictionary.
                assertTrue(written.contains("/OpenAction   R") && written.contains(">>endobj  obj<< >>endobjxref"), written);
            }
        }
    }
}
