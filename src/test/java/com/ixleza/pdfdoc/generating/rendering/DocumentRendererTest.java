/*
 * Tests DocumentRenderer's page loop, its progress events and its error flag. A Recorder subclass
 * replaces page rendering with a page renderer whose graphics operations do nothing and a page
 * step that only records the page, or throws on a null page. The test renders three pages, an
 * empty document and a document with a failing page, and checks the index/count progress events
 * for each.
 */
package com.ixleza.pdfdoc.generating.rendering;

import com.ixleza.pdfdoc.BasePage;
import com.ixleza.pdfdoc.generating.PdfGeneratedDocument;
import com.ixleza.pdfdoc.generating.PdfGeneratedPage;
import com.ixleza.pdfdoc.generating.color.PdfColor;
import com.ixleza.pdfdoc.generating.templates.DrawingTemplate;
import com.ixleza.pdfdoc.geometry.PdfBounds;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class DocumentRendererTest {
    /** A renderer that records which pages it was asked to generate. */
    static class Recorder extends DocumentRenderer {
        final List<BasePage> generated = new ArrayList<>();

        @Override
        protected PdfPageRenderer makePageRenderer(PdfGeneratedDocument document, BasePage page) {
            // Graphics state and colour calls do nothing, so only the page loop and its events are
            // exercised.
            return new PdfPageRenderer(document.getResources()) {
                public void gSave() {}
                public void gRestore() {}
                public void applyStrokeColorToGraphics(PdfColor c) {}
                public void applyFillColorToGraphics(PdfColor c) {}
                // Templates are drawn by this same no-op renderer.
                protected PdfPageRenderer llMakeDrawingTemplateRenderer(DrawingTemplate t) { return this; }
            };
        }

        @Override
        protected void llGenerate(PdfGeneratedDocument document, BasePage page, PdfPageRenderer r) {
            // A null page stands for a failing page, to check error reporting.
            if (page == null) throw new IllegalStateException("bad page");
            generated.add(page);
        }
    }

    @Test
    void rendersPageByPageWithProgress() {
        PdfGeneratedDocument doc = new PdfGeneratedDocument();
        for (int i = 0; i < 3; i++) doc.getPages().add(new PdfGeneratedPage(new PdfBounds(0, 0, 612, 792)));
        Recorder r = new Recorder();
        List<String> events = new ArrayList<>();
        // Each event is recorded as index/count so that the exact sequence can be compared.
        r.addDocumentProgressListener(e -> events.add(e.getIndex() + "/" + e.getCount()));
        r.render(doc);
        assertEquals(doc.getPages(), r.generated);
        // begin document, then begin and end of each page, then end of document
        assertEquals(List.of("0/3", "0/3", "0/3", "1/3", "1/3", "2/3", "2/3", "3/3"), events);
        assertFalse(r.getErrorOccurred());

        // no pages: one event, nothing generated
        events.clear();
        r.render(new PdfGeneratedDocument());
        // For an empty document the count is reported as 1 and the only event is the end, 1/1.
        assertEquals(List.of("1/1"), events);

        // a failing page is reported, and the document is still ended
        events.clear();
        // Replacing the second page makes llGenerate throw when it reaches index 1.
        doc.getPages().set(1, null);
        assertThrows(IllegalStateException.class, () -> r.render(doc));
        assertTrue(r.getErrorOccurred());
        // The end-of-document event 3/3 is still sent after the exception.
        assertEquals("3/3", events.get(events.size() - 1));
    }
}
