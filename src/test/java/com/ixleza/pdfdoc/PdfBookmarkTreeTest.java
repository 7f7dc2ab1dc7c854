/*
 * Converts a bookmark tree to the mid-level outline and back, and writes that outline with the
 * document writer. It also reads bookmarks from a PDF built with PDFBox, and validates a tree
 * whose bookmark holds a null action. The written helper renders a mid-level catalog to text so
 * that tests can search the PDF syntax.
 */
package com.ixleza.pdfdoc;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.io.MemoryImageOutputStream;
import com.ixleza.pdfdoc.actions.PdfJavaScriptAction;
import com.ixleza.pdfdoc.midlevel.MidLevelDocument;
import com.ixleza.pdfdoc.midlevel.MidLevelOutline;
import com.ixleza.pdfdoc.midlevel.MidLevelOutlineItem;
import com.ixleza.pdfdoc.midlevel.PdfDocumentWriter;
import com.ixleza.pdfdoc.repair.ProblemAction;
import com.ixleza.pdfdoc.repair.RepairOptions;
import com.ixleza.validation.ProblemList;

import java.awt.Color;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;

import org.apache.pdfbox.pdfwriter.compress.CompressParameters;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionJavaScript;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.jupiter.api.Test;

public class PdfBookmarkTreeTest {

    // the document as the writer writes it (its number formats are blanked: no numbers)
    public static String written(com.ixleza.pdfdoc.midlevel.PdfDocument catalog) throws java.io.IOException {
        // Writes into memory, seeks back to 0 and reads the whole length. Decoding as ISO-8859-1
        // maps each byte to one character, so the PDF keywords can be matched as plain text.
        MemoryImageOutputStream out = new MemoryImageOutputStream();
        new PdfDocumentWriter(out).writeDocument(catalog, true);
        byte[] bytes = new byte[(int) out.length()];
        out.seek(0);
        out.readFully(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    @Test
    void treeGoesToTheOutlineAndBack() throws Exception {
        PdfBookmarkTree tree = new PdfBookmarkTree();
        // One is red, bold, open and has a JavaScript click action. Its children are 1.1, which is
        // closed and has a child 1.1.1, and 1.2; Two follows One at the top level.
        PdfBookmark one = new PdfBookmark("One", Color.RED, EnumSet.of(FontStyle.BOLD), new PdfJavaScriptAction("go()"), true);
        PdfBookmark closed = new PdfBookmark("1.1", null);
        closed.getChildren().add(new PdfBookmark("1.1.1", null));
        one.getChildren().add(closed);
        one.getChildren().add(new PdfBookmark("1.2", null));
        tree.getBookmarks().add(one);
        tree.getBookmarks().add(new PdfBookmark("Two", null));

        com.ixleza.pdfdoc.midlevel.PdfDocument catalog = new com.ixleza.pdfdoc.midlevel.PdfDocument();
        MidLevelOutline outline = tree.toMLPdfOutline(catalog, null);
        MidLevelOutlineItem first = outline.getFirst();
        assertEquals("Two", outline.getLast().getTitle());
        assertSame(first, outline.getLast().getPrev());
        assertEquals(4, outline.getCount()); // One, its two children, Two: 1.1 is closed
        // One is open, so its count is its two visible children; 1.1.1 stays hidden under the
        // closed 1.1.
        assertEquals(2, first.getCount());
        // Following the PDF outline rule, a closed item's count is negative, its size being the
        // descendants it would show if opened: 1.1 hides one.
        assertEquals(-1, first.getFirst().getCount());
        // In the PDF outline flags, bit value 2 is bold (1 is italic), so the BOLD style alone
        // gives 2.
        assertEquals(2, first.getF());
        // The last child of One, 1.2, links back to One as its parent.
        assertSame(first, first.getLast().getParent());

        catalog.setOutlines(outline);
        String pdf = written(catalog);
        assertTrue(pdf.contains("<< /Type /Outlines /Count  /First   R /Last   R >>"), pdf);
        // A PDF literal string escapes parentheses with backslashes, so the code go() is written
        // as go\(\).
        assertTrue(pdf.contains("/A << /Type /Action /JS (go\\(\\)) /S /JavaScript >>"), pdf);

        // Reading back with a null document works because the outline is held in memory. Colour,
        // style, open state, nesting and the action are all recovered.
        PdfBookmarkTree back = PdfBookmarkTree.fromMLPdfOutline(null, outline);
        PdfBookmark b = back.getBookmarks().get(0);
        assertEquals(2, back.getBookmarks().size());
        assertEquals(EnumSet.of(FontStyle.BOLD), b.getStyle());
        assertEquals(Color.RED, b.getColor());
        assertTrue(b.getIsOpen());
        assertFalse(b.getChildren().get(0).getIsOpen());
        assertEquals("1.1.1", b.getChildren().get(0).getChildren().get(0).getText());
        assertEquals("go()", ((PdfJavaScriptAction) b.getClickAction().get(0)).getCode());
    }

    @Test
    void bookmarksAreReadFromAFile() throws Exception {
        byte[] pdf;
        // PDFBox writes a one-page file with a bold blue "Intro" item that has a JavaScript action
        // and a child "Part", plus a second item with no title.
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            PDDocumentOutline outline = new PDDocumentOutline();
            PDOutlineItem item = new PDOutlineItem();
            item.setTitle("Intro");
            item.setBold(true);
            item.setTextColor(Color.BLUE);
            item.setAction(new PDActionJavaScript("app.alert(1)"));
            PDOutlineItem child = new PDOutlineItem();
            child.setTitle("Part");
            item.addLast(child);
            outline.addLast(item);
            outline.addLast(new PDOutlineItem());
            doc.getDocumentCatalog().setDocumentOutline(outline);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out, CompressParameters.DEFAULT_COMPRESSION);
            pdf = out.toByteArray();
        }
        // The saved bytes are parsed through the mid-level document, and its catalog's outlines
        // feed the same conversion as above.
        MidLevelDocument doc = new MidLevelDocument(new ByteArrayImageInputStream(pdf), null);
        PdfBookmarkTree tree = PdfBookmarkTree.fromMLPdfOutline(doc, doc.getCatalog().getOutlines());
        assertEquals(2, tree.getBookmarks().size());
        PdfBookmark intro = tree.getBookmarks().get(0);
        assertEquals("Intro", intro.getText());
        assertEquals(EnumSet.of(FontStyle.BOLD), intro.getStyle());
        assertEquals(Color.BLUE, intro.getColor());
        // The item was never opened in PDFBox, so it reads back as closed.
        assertFalse(intro.getIsOpen());
        assertEquals("Part", intro.getChildren().get(0).getText());
        assertEquals("app.alert(1)", ((PdfJavaScriptAction) intro.getClickAction().get(0)).getCode());
        // An item without a title gives an empty text rather than null.
        assertEquals("", tree.getBookmarks().get(1).getText());
    }

    // an empty action is listed; it is reported, and removed, only under repair options that accept it
    @Test
    void aBadBookmarkIsReportedUnderTheRepairOptions() {
        // Good holds the child Bad, whose click-action list has one null entry, so validation has
        // to walk into children to find it.
        PdfBookmarkTree tree = new PdfBookmarkTree();
        PdfBookmark bad = new PdfBookmark("Bad", null);
        bad.getClickAction().add(null);
        tree.getBookmarks().add(new PdfBookmark("Good", null));
        tree.getBookmarks().get(0).getChildren().add(bad);

        ProblemList problems = new ProblemList();
        // The document has null repair options: the problem is listed once, no repair is made, and
        // the null action stays.
        tree.validate(problems, tree.makeRepairContext(new PdfDocument(null, null, null)));
        assertEquals(1, problems.size());
        assertEquals(1, bad.getClickAction().size());

        RepairOptions options = new RepairOptions();
        int[] events = new int[1];
        options.addProblemEncounteredListener(e -> events[0]++);
        // With repair options, the second pass lists the problem again (two in all), fires one
        // event, and the default policy removes the null action.
        tree.validate(problems, tree.makeRepairContext(new PdfDocument(null, null, options)));
        assertEquals(2, problems.size());
        assertEquals(1, events[0]);
        assertTrue(bad.getClickAction().isEmpty());
        // A repair context can only be made for a document subject.
        assertThrows(IllegalArgumentException.class, () -> tree.makeRepairContext("not a document"));
    }
}
