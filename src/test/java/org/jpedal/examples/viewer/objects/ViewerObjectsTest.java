/*
 * Checks ViewerObjects as a store keyed by number. Each stored object reads back as the same
 * instance under its number. Number 26 hands a search field to QuickSearchHandler, and a wrong
 * value type or an unknown number is refused, in different ways depending on the slot.
 */
package org.jpedal.examples.viewer.objects;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.jpedal.examples.viewer.gui.ViewerPanel;
import org.jpedal.examples.viewer.gui.swing.QuickSearchField;
import org.jpedal.examples.viewer.gui.swing.QuickSearchHandler;
import org.jpedal.external.ExternalCallback;
import org.jpedal.external.ExternalHandler;
import org.jpedal.io.DocumentReader;
import org.junit.jupiter.api.Test;

class ViewerObjectsTest {

    /** objects stored and read back by number; the search field goes to the search handler; wrong kinds and numbers */
    @Test
    void storesObjectsByNumber() {
        final ViewerObjects objects = new ViewerObjects();
        final ViewerPanel panel = new ViewerPanel();
        final ExternalCallback callback = new ExternalCallback() { };
        final ExternalHandler handler = new ExternalHandler() { };
        final DocumentReader reader = new DocumentReader() { };
        objects.setObject(panel, 33);
        objects.setObject(callback, 30);
        objects.setObject(reader, 32);
        objects.setObject(handler, 25);
        assertSame(panel, objects.getObject(33));
        assertSame(callback, objects.getObject(30));
        assertSame(reader, objects.getObject(32));
        assertSame(handler, objects.getObject(25));

        final QuickSearchField field = new QuickSearchField();
        // Slot 26 is write only: the field reaches QuickSearchHandler's static getter, and reading
        // 26 throws IllegalArgumentException.
        objects.setObject(field, 26);
        assertSame(field, QuickSearchHandler.getSearchField());

        // A String under 32 is ignored without error, leaving the reader in place, while a String
        // under 33 throws ClassCastException below.
        objects.setObject("not a reader", 32);
        assertSame(reader, objects.getObject(32));
        assertThrows(IllegalArgumentException.class, () -> objects.getObject(26));
        assertThrows(IllegalArgumentException.class, () -> objects.setObject(panel, 99));
        assertThrows(ClassCastException.class, () -> objects.setObject("x", 33));
        // A new store returns null for a slot that was never set.
        assertNull(new ViewerObjects().getObject(30));
    }
}
