/*
 * Wraps name tree dictionaries in PdfNameTreeNode in two cases. The first is a tree read from a
 * PDFBox file with one named destination, where the wrapper sees no entries. The second starts
 * from an empty dictionary and sets Names, Limits and Kids to change the node kind the wrapper
 * reports.
 */
package com.ixleza.pdfdoc.midlevel;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.io.ByteArrayImageInputStream;
import com.ixleza.pdfdoc.PdfException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDDestinationNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.junit.jupiter.api.Test;

class PdfNameTreeNodeTest {

    @Test
    void aNameTreeReadFromAFileShowsNoEntries() throws IOException {
        byte[] pdf;
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            PDPageDestination dest = new PDPageFitDestination();
            dest.setPage(page);
            PDDestinationNameTreeNode dests = new PDDestinationNameTreeNode();
            dests.setNames(Collections.singletonMap("chapter1", dest));
            PDDocumentNameDictionary names = new PDDocumentNameDictionary(doc.getDocumentCatalog());
            names.setDests(dests);
            doc.getDocumentCatalog().setNames(names);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            pdf = out.toByteArray();
        }
        MidLevelDocument doc = new MidLevelDocument(new ByteArrayImageInputStream(pdf), null);
        // Each step follows an indirect reference: from the trailer's Root to the catalog, then to
        // its Names dictionary, then to the Dests tree.
        PdfDictionary root = (PdfDictionary) doc.dereferenceFileObjectIfNeeded(
                doc.getTrailer().getDictionary().get("Root"));
        PdfDictionary names = (PdfDictionary) doc.dereferenceFileObjectIfNeeded(root.get("Names"));
        PdfDictionary dests = (PdfDictionary) doc.dereferenceFileObjectIfNeeded(names.get("Dests"));
        // The raw dictionary does hold a Names array, so the empty results below come from the
        // wrapper's key lookup and not from the file.
        assertEquals(PdfObjectType.ARRAY, dests.get("Names").getType());

        // the keys Kids, Names and Limits are blanked strings, so no entry is seen
        PdfNameTreeNode node = new PdfNameTreeNode(dests);
        assertNull(node.getNames());
        assertNull(node.getKids());
        assertFalse(node.getIsRootNode() || node.getIsIntermediateNode() || node.getIsLeafNode());
        // The wrapper accepts only a dictionary, so passing the Names array throws.
        assertThrows(PdfException.class, () -> new PdfNameTreeNode(dests.get("Names")));
    }

    @Test
    void nodeKindsFollowFromTheArraysSet() {
        PdfNameTreeNode node = new PdfNameTreeNode(new PdfDictionary());
        PdfArray pair = new PdfArray(new PdfObject[] { new PdfString("a"), new PdfString("b") });
        node.setNames(pair);
        // With Names set and no Limits, the node counts as the root.
        assertTrue(node.getIsRootNode());
        node.setLimits(pair);
        // Adding Limits to Names turns it into a leaf.
        assertTrue(node.getIsLeafNode());
        node.setKids(pair);
        node.setNames(null);
        // Kids with Limits and no Names make an intermediate node, which is no longer the root.
        assertTrue(node.getIsIntermediateNode());
        assertFalse(node.getIsRootNode());
    }
}
