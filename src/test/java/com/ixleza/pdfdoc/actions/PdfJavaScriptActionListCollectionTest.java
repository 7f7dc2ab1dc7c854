/*
 * Tests the named collection of JavaScript action lists: building it, converting it to a mid-level
 * JavaScript name tree and back, and writing that tree into a catalog's Names dictionary. Several
 * actions under one name become a single action whose later actions are chained through Next.
 */
package com.ixleza.pdfdoc.actions;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.PdfBookmarkTreeTest;
import com.ixleza.pdfdoc.midlevel.JavaScriptAction;
import com.ixleza.pdfdoc.midlevel.JavaScriptNameTree;
import com.ixleza.pdfdoc.midlevel.PdfDocument;
import com.ixleza.pdfdoc.midlevel.PdfNamesDictionary;

import org.junit.jupiter.api.Test;

class PdfJavaScriptActionListCollectionTest {

    @Test
    void namedScriptsGoToTheNameTreeAndBackFollowingChainedActions() throws Exception {
        PdfJavaScriptActionListCollection scripts = new PdfJavaScriptActionListCollection();
        assertTrue(scripts.isEmpty());
        scripts.put("empty", new PdfJavaScriptActionList());
        // Adding a name with an empty list does not make the collection count as non-empty.
        assertTrue(scripts.isEmpty());
        scripts.add("start", new PdfJavaScriptAction("a();"));
        // A second add under the same name appends to that name's list rather than replacing it.
        scripts.add("start", new PdfJavaScriptAction("b();"));
        scripts.add("init", new PdfJavaScriptAction("c();"));
        assertFalse(scripts.isEmpty());

        PdfDocument catalog = new PdfDocument();
        JavaScriptNameTree tree = scripts.toMLPdfJavaScriptActionTree(catalog, null);
        // Names come out in sorted order, so init precedes start whatever order they were added
        // in.
        assertEquals("init", tree.getNamesList().get(0).getKey());
        assertEquals(2, tree.getNamesList().size()); // the empty list has no action: it is left out
        JavaScriptAction start = (JavaScriptAction) tree.getNamesList().get(1).getValue();
        assertEquals("a();", start.getJS());
        assertEquals("b();", ((JavaScriptAction) start.getNext().get(0)).getJS());

        // Reading the tree back follows each Next chain to rebuild the full list under its name.
        PdfJavaScriptActionListCollection back = PdfJavaScriptActionListCollection.fromMLPdfJavaScriptActionTree(null, tree);
        assertEquals(2, back.get("start").size());
        assertEquals("b();", ((PdfJavaScriptAction) back.get("start").get(1)).getCode());
        assertFalse(back.containsKey("empty"));

        PdfNamesDictionary names = new PdfNamesDictionary();
        names.setJavaScript(tree);
        catalog.setNames(names);
        String pdf = PdfBookmarkTreeTest.written(catalog);
        // The written form checks string escaping of parentheses and that the chained action is
        // written inline under Next.
        assertTrue(pdf.contains("<< /Names [(init) << /Type /Action /JS (c\\(\\);) /S /JavaScript >>(start) << /Type /Action /JS (a\\(\\);) /Next [<< "), pdf);
    }
}
