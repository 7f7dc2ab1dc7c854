/*
 * Builds a two-level tree of annotations and checks that DFAnnotationDataIterator yields the root
 * first, then each item in list order, going down into a nested layer before moving on to that
 * layer's next sibling; a null root is refused with IllegalArgumentException.
 */
package com.ixleza.annotate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DFAnnotationDataIteratorTest {

    @Test
    void walksLayersDepthFirst() {
        LayerData root = new LayerData();
        LayerData inner = new LayerData();
        EllipseData first = new EllipseData();
        TextData nested = new TextData();
        LineData last = new LineData();
        root.getItems().add(first);
        root.getItems().add(inner);
        inner.getItems().add(nested);
        root.getItems().add(last);

        List<AnnotationData> order = new ArrayList<AnnotationData>();
        for (AnnotationData annotation : new DFAnnotationDataIterator(root))
            order.add(annotation);
        // nested sits inside inner, so it comes straight after inner and before last, the root's
        // third item.
        assertEquals(List.of(root, first, inner, nested, last), order);
        assertThrows(IllegalArgumentException.class, () -> new DFAnnotationDataIterator(null));
    }
}
