/*
 * Tests conversion of destinations between the high-level PdfDestination and the mid-level
 * PdfExplicitDestination, in both directions, for every supported fit mode. A small two-page PDF
 * built with PDFBox is saved to bytes and reopened as a MidLevelDocument, so page references
 * resolve against real catalog page objects. Further tests read the outline back as a
 * PdfBookmarkTree and check that explicit, FitBV and named destinations reach the right page. Each
 * test rebuilds its own document, so no state is shared between them.
 */
package com.ixleza.pdfdoc.actions;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PageReferenceResolver;
import com.ixleza.pdfdoc.PdfBookmarkTree;
import com.ixleza.pdfdoc.PdfIndexedPageReference;
import com.ixleza.pdfdoc.PdfPageFitMode;
import com.ixleza.pdfdoc.midlevel.FitMode;
import com.ixleza.pdfdoc.midlevel.GoToAction;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.PdfArray;
import com.ixleza.pdfdoc.midlevel.PdfExplicitDestination;
import com.ixleza.pdfdoc.midlevel.PdfNameObject;
import com.ixleza.pdfdoc.midlevel.PdfNull;
import com.ixleza.pdfdoc.midlevel.PdfObject;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.ByteArrayOutputStream;

import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitHeightDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitWidthDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.jupiter.api.Test;

class PdfDestinationTest {

    // two pages (saved with an xref stream: a classic table is not found, its keyword is blanked); outline items go to
    // the second page, fitting its width at 700, to the first by FitBV at 50, and to ch2 of the catalog's Dests (the first item's)
    static MidLevelDocument twoPagesWithOutline() throws Exception {
        // The PDDocument is only needed until its bytes are saved; the returned MidLevelDocument
        // reads from the byte array, so closing the PDFBox document here is harmless.
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            doc.addPage(new PDPage());
            PDDocumentOutline outline = new PDDocumentOutline();
            PDPageFitWidthDestination dest = new PDPageFitWidthDestination();
            // PDFBox page indices are zero-based, so this is the second page, which later asserts
            // expect as page index 1.
            dest.setPage(doc.getPage(1));
            dest.setTop(700);
            PDPageFitHeightDestination bounds = new PDPageFitHeightDestination();
            bounds.setPage(doc.getPage(0));
            bounds.setLeft(50);
            // Setting the bounding-box flag turns the FitH-style height destination into FitBV,
            // which the FitBV test reads back from the second outline item.
            bounds.setFitBoundingBox(true);
            // The order of the outline items matters: tests reach them as item 0 (FitWidth),
            // getFirst().getNext() (FitBV) and item 2 (named ch2).
            for (PDDestination d : new PDDestination[] { dest, bounds, new PDNamedDestination(COSName.getPDFName("ch2")) }) {
                PDOutlineItem item = new PDOutlineItem();
                item.setDestination(d);
                outline.addLast(item);
            }
            COSDictionary dests = new COSDictionary();
            // The name ch2 maps to the same FitWidth destination on the second page, so the named
            // bookmark must resolve to page index 1 at width fit.
            dests.setItem("ch2", dest);
            doc.getDocumentCatalog().getCOSObject().setItem(COSName.DESTS, dests);
            doc.getDocumentCatalog().setDocumentOutline(outline);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out, CompressParameters.DEFAULT_COMPRESSION);
            return new MidLevelDocument(new ByteArrayImageInputStream(out.toByteArray()), null);
        }
    }

    @Test
    void eachFitModeGoesToTheMidLevelDestinationAndBack() throws Exception {
        MidLevelDocument doc = twoPagesWithOutline();
        PageReferenceResolver pages = new PageReferenceResolver(doc.getCatalog());
        // Every action targets page index 1, so each converted destination must resolve to the
        // second kid of the catalog's page tree.
        PdfGoToViewAction[] actions = { PdfDestination.pointZoomAction(1, new Point2D.Float(10, 20), 2),
                PdfDestination.fitPageAction(1), PdfDestination.fitWidthAction(1, 30.0), PdfDestination.fitHeightAction(1, 40.0),
                PdfDestination.fitRectangleAction(1, new Rectangle2D.Float(1, 2, 3, 4)), PdfDestination.fitBoundsAction(1),
                PdfDestination.fitBoundsWidthAction(1, 50.0) };
        // Parallel to actions: entry i is the mid-level fit mode expected for actions[i];
        // fitBoundsWidthAction is expected to map to FIT_BOUNDS_HEIGHT.
        FitMode[] modes = { FitMode.XYZ, FitMode.FIT_PAGE, FitMode.FIT_WIDTH, FitMode.FIT_HEIGHT, FitMode.FIT_RECTANGLE,
                FitMode.FIT_BOUNDS, FitMode.FIT_BOUNDS_HEIGHT };
        for (int i = 0; i < actions.length; i++) {
            PdfDestination dest = actions[i].getDestination();
            // Converting the action with the catalog resolves the page index into a mid-level page
            // object, and the GoTo action's D entry holds the explicit destination.
            PdfExplicitDestination ml = ((GoToAction) actions[i].toMLPdfAction(doc.getCatalog(), null)).getD();
            assertEquals(modes[i], ml.getFitMode());
            // assertSame, not assertEquals: the destination must point at the very page object
            // from the catalog's page tree.
            assertSame(doc.getCatalog().getPages().getKids().get(1), ml.getPage());
            PdfDestination back = PdfDestination.fromMLPdfDestination(doc, ml);
            assertEquals(dest.getPageFitMode(), back.getPageFitMode());
            assertEquals(1, ((PdfIndexedPageReference) back.getPage()).getPageIndex());
            // The top value must survive the round trip; for modes without a top, both sides must
            // agree as well.
            assertEquals(dest.getTop(), back.getTop());
        }
        PdfDestination rect = PdfDestination.fitRectangle(new Rectangle2D.Float(1, 2, 3, 4));
        rect.setPage(new PdfIndexedPageReference(0));
        rect = PdfDestination.fromMLPdfDestination(doc, rect.toMLPdfDestination(pages));
        // The rectangle at x 1, y 2, width 3, height 4 comes back as top 2 (y), left 1 (x), bottom
        // 6 (y + height) and right 4 (x + width).
        assertEquals(java.util.List.of(2.0, 1.0, 6.0, 4.0), java.util.List.of(rect.getTop(), rect.getLeft(), rect.getBottom(), rect.getRight()));
        assertEquals(0, ((PdfIndexedPageReference) rect.getPage()).getPageIndex());
        // The zoom factor 2 given to pointZoomAction survives conversion to mid level and back.
        assertEquals(2.0, PdfDestination.fromMLPdfDestination(doc, actions[0].getDestination().toMLPdfDestination(pages)).getZoom());
        PdfDestination noPage = PdfDestination.fitPage();
        // A destination without a page cannot be resolved through the page resolver, so conversion
        // fails with a PdfException.
        assertThrows(com.ixleza.pdfdoc.PdfException.class, () -> noPage.toMLPdfDestination(pages));
    }

    @Test
    void aBookmarkReadFromTheFileGoesToItsDestination() throws Exception {
        MidLevelDocument doc = twoPagesWithOutline();
        assertEquals(FitMode.FIT_WIDTH, doc.getCatalog().getOutlines().getFirst().getDest().getFitMode());
        PdfBookmarkTree tree = PdfBookmarkTree.fromMLPdfOutline(doc, doc.getCatalog().getOutlines());
        // The first bookmark's first click action is a go-to-view action wrapping the destination
        // read from the file.
        PdfDestination dest = ((PdfGoToViewAction) tree.getBookmarks().get(0).getClickAction().get(0)).getDestination();
        assertEquals(PdfPageFitMode.FIT_WIDTH, dest.getPageFitMode());
        assertEquals(700.0, dest.getTop());
        assertEquals(1, ((PdfIndexedPageReference) dest.getPage()).getPageIndex());
    }

    // the bookmark to the second page, read with this one in the file, keeps its page (test above)
    @Test
    void aFitBVDestinationIsReadAndAnUnknownFitModeRefused() throws Exception {
        MidLevelDocument doc = twoPagesWithOutline();
        // The second outline item is the FitBV destination, at left 50 on the first page.
        PdfExplicitDestination bounds = doc.getCatalog().getOutlines().getFirst().getNext().getDest();
        assertEquals(FitMode.FIT_BOUNDS_VERTICAL, bounds.getFitMode());
        assertEquals(50.0, bounds.getLeft().get());
        assertSame(doc.getCatalog().getPages().getKids().get(0), bounds.getPage());
        assertNull(PdfDestination.fromMLPdfDestination(doc, bounds)); // PdfPageFitMode has no FitBV
        PdfArray unknown = new PdfArray(new PdfObject[] { new PdfNull(), new PdfNameObject("FitQ") });
        // A destination array whose fit-mode name is not one of the known modes is refused when it
        // is constructed.
        assertThrows(com.ixleza.pdfdoc.PdfException.class, () -> new PdfExplicitDestination(unknown, doc, null));
    }

    @Test
    void aBookmarkToANameOfTheCatalogsDestsGoesToItsPage() throws Exception {
        MidLevelDocument doc = twoPagesWithOutline();
        PdfBookmarkTree tree = PdfBookmarkTree.fromMLPdfOutline(doc, doc.getCatalog().getOutlines());
        // The third bookmark holds only the name ch2; reading it must look the name up in the
        // catalog's Dests to find page and fit mode.
        PdfDestination dest = ((PdfGoToViewAction) tree.getBookmarks().get(2).getClickAction().get(0)).getDestination();
        assertEquals(PdfPageFitMode.FIT_WIDTH, dest.getPageFitMode());
        assertEquals(1, ((PdfIndexedPageReference) dest.getPage()).getPageIndex());
    }
}
