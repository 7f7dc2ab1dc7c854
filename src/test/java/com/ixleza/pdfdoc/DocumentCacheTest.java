/*
 * Checks the document cache and the page output factory. The cache parses each page source once
 * and gives the same mid-level document to every page sharing that stream. It counts uses, so a
 * source is refused once all its pages have taken it. The factory opens one file per page number
 * and refuses to replace an existing file unless told to.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.ImageOutputStream;

import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DocumentCacheTest {

    /**
     * Returns an in-memory PDF with the given number of blank pages, saved by PDFBox with its
     * default compression.
     */
    static ImageInputStream pdf(int pages) throws Exception {
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < pages; i++)
                doc.addPage(new PDPage());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out, CompressParameters.DEFAULT_COMPRESSION);
            return new ByteArrayImageInputStream(out.toByteArray());
        }
    }

    @Test
    void pagesOfOneFileShareOneParsedDocumentUntilTheLastUse() throws Exception {
        PdfDocument parent = new PdfDocument("user", null, null);
        ImageInputStream shared = pdf(2);
        PdfPage first = new PdfPage(parent, shared);
        PdfPage second = new PdfPage(parent, shared);
        PdfPage other = new PdfPage(null, pdf(1));
        DocumentCache cache = new DocumentCache(List.of(first, second, other));

        // first and second share one stream, so they account for two uses of a single parsed
        // document.
        MidLevelDocument doc = cache.getDocumentAndMarkUse(first);
        assertEquals(2, doc.getCatalog().getPages().getKids().size());
        assertSame(doc, cache.getDocumentAndMarkUse(second));
        assertEquals(1, cache.getDocumentAndMarkUse(other).getCatalog().getPages().getKids().size());
        // used up, and a page the cache was not made with
        assertThrows(PdfException.class, () -> cache.getDocumentAndMarkUse(first));
        assertThrows(PdfException.class, () -> cache.getDocumentAndMarkUse(new PdfPage(parent, pdf(1))));
    }

    // the folder and the file name are joined with nothing between them (as written), so the format starts with a separator
    @Test
    void oneOutputFilePerPageAndNoOverwriteUnlessTold(@TempDir Path dir) throws Exception {
        String format = File.separator + "page-%d.pdf";
        // dir/out does not exist yet, and the file still appears in it afterwards, so the factory
        // creates the folder.
        PageOutputFactory factory = new PageOutputFactory(dir.resolve("out").toString(), format, false);
        try (ImageOutputStream out = factory.makeStream(null, 1)) {
            out.write(1);
        }
        assertTrue(Files.exists(dir.resolve("out").resolve("page-1.pdf")));
        factory.makeStream(null, 2).close();
        // page-1.pdf now exists, and with overwriting off a second stream for page 1 throws.
        assertThrows(PdfException.class, () -> factory.makeStream(null, 1));
        new PageOutputFactory(dir.resolve("out").toString(), format, true).makeStream(null, 1).close();
        // With overwriting on, the file is replaced by this new stream, which wrote nothing,
        // leaving zero bytes.
        assertEquals(0, Files.size(dir.resolve("out").resolve("page-1.pdf")));
    }
}
