/*
 * Tests the traversal orders over form fields and over the mid-level field tree. A small form of
 * nested fields and widget annotations is walked depth first and breadth first, both over all
 * elements and over widgets only, and a FieldNode tree is walked through FormNodeIterable in
 * either order.
 */
package com.ixleza.pdfdoc.generating.forms;

import static org.junit.jupiter.api.Assertions.*;

import com.ixleza.pdfdoc.generating.annotations.TextWidgetAnnotation;
import com.ixleza.pdfdoc.midlevel.FieldNode;
import com.ixleza.pdfdoc.midlevel.FormField;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class FormVisitorTest {

    /**
     * Copies any Iterable into a list so that traversal order can be compared with assertEquals.
     */
    static <T> List<T> list(Iterable<? extends T> items) {
        List<T> out = new ArrayList<T>();
        items.forEach(out::add);
        return out;
    }

    @Test
    void walksFormElementsAndWidgetsBothWays() {
        PdfForm form = new PdfForm();
        GenericFormField a = new GenericFormField(), b = new GenericFormField();
        CheckboxFormField c = new CheckboxFormField();
        TextWidgetAnnotation w1 = new TextWidgetAnnotation(), w2 = new TextWidgetAnnotation(), w3 = new TextWidgetAnnotation();
        // Tree: a holds w1 and b, b holds w2, c holds w3, and the form holds a and c.
        a.getChildFields().addAll(Arrays.asList(w1, b));
        b.getChildFields().add(w2);
        c.getChildFields().add(w3);
        form.getFields().addAll(Arrays.asList(a, c));

        // Pre-order: each parent precedes its children, and b's subtree is finished before c.
        assertEquals(Arrays.asList(a, w1, b, w2, c, w3), list(FormVisitor.depthFirst(form)));
        // Level by level: a and c, then a's children w1 and b, then c's child w3, then w2 at the
        // deepest level.
        assertEquals(Arrays.asList(a, c, w1, b, w3, w2), list(FormVisitor.breadthFirst(form)));
        assertEquals(Arrays.asList(w1, w2, w3), list(FormVisitor.widgetsDepthFirst(form)));
        // Widget-only walks keep the breadth-first order of the full walk, with fields dropped.
        assertEquals(Arrays.asList(w1, w3, w2), list(FormVisitor.widgetsBreadthFirst(form)));
        assertThrows(IllegalArgumentException.class, () -> FormVisitor.widgetsDepthFirst(null));
    }

    @Test
    void walksMidLevelFieldTreeBothWays() throws Exception {
        FieldNode root = new FieldNode(), n1 = new FieldNode();
        FormField f1 = new FormField(), f2 = new FormField();
        n1.getKids().add(f1);
        root.getKids().addAll(Arrays.asList(n1, f2));

        assertEquals(Arrays.asList(root, n1, f1, f2), list(new FormNodeIterable(true, root)));
        // Passing false walks level by level: root, then n1 and f2, then f1.
        assertEquals(Arrays.asList(root, n1, f2, f1), list(new FormNodeIterable(false, root)));
        assertThrows(IllegalArgumentException.class, () -> new DFNodeVisitor(null));
    }
}
