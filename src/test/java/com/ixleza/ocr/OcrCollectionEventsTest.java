/*
 * Checks the change events fired by the OCR page, region and line collections. A registered
 * listener receives one event per change, with its action, the new or old element, the index and
 * the source collection. Removing an absent item fires nothing, and bulk methods fire one event
 * per element.
 */
package com.ixleza.ocr;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.ixleza.imaging.Dpi;
import com.ixleza.imaging.ResolutionUnit;
import com.ixleza.ocr.events.OcrPageElementEvent;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class OcrCollectionEventsTest {

    @Test
    void pageAndRegionCollectionsTellInsertRemoveAndClear() {
        List<OcrPageElementEvent> events = new ArrayList<>();
        OcrPageCollection pages = new OcrPageCollection();
        pages.addOcrPageElementEventListener(events::add);
        OcrPage page = new OcrPage(100, 50, new Dpi(300, 300, ResolutionUnit.DOTS_PER_INCH));
        // Each call fires its own event, so clearing a collection already emptied by remove still
        // reports CLEAR.
        pages.add(page);
        pages.remove(page);
        pages.clear();
        assertEquals(List.of(OcrPageElementAction.INSERT, OcrPageElementAction.REMOVE, OcrPageElementAction.CLEAR),
                events.stream().map(OcrPageElementEvent::getAction).toList());
        assertSame(page, events.get(0).getNewElement());
        assertSame(page, events.get(1).getOldElement());
        assertSame(pages, events.get(2).getSource());

        events.clear();
        OcrRegionCollection regions = page.getRegions();
        regions.addOcrPageElementEventListener(events::add);
        OcrRegion table = new OcrTableRegion(new Rectangle(0, 0, 10, 10));
        regions.add(new OcrFormElementRegion(new Rectangle(0, 0, 1, 1)));
        regions.add(table);
        regions.remove(table);
        regions.clear();
        assertEquals(List.of(OcrPageElementAction.INSERT, OcrPageElementAction.INSERT, OcrPageElementAction.REMOVE,
                OcrPageElementAction.CLEAR), events.stream().map(OcrPageElementEvent::getAction).toList());
        // The table was inserted second, so its removal reports index 1.
        assertEquals(1, events.get(2).getIndex());
    }

    @Test
    void removingAnAbsentItemTellsNothing() {
        List<OcrPageElementEvent> events = new ArrayList<>();
        OcrRegionCollection regions = new OcrRegionCollection();
        regions.addOcrPageElementEventListener(events::add);
        // remove returns false for an element never added, and no event follows.
        assertFalse(regions.remove(new OcrTableRegion(new Rectangle())));
        OcrPageCollection pages = new OcrPageCollection();
        pages.addOcrPageElementEventListener(events::add);
        // This 1 x 1 page is built with a null resolution.
        assertFalse(pages.remove(new OcrPage(1, 1, null)));
        assertEquals(0, events.size());
    }

    @Test
    void lineCollectionTellsBulkChangesToo() {
        List<OcrPageElementAction> actions = new ArrayList<>();
        OcrLineCollection lines = new OcrLineCollection();
        lines.addOcrPageElementEventListener(e -> actions.add(e.getAction()));
        OcrLine a = new OcrLine(new OcrLineAccessor() {}, new Rectangle(), 0);
        OcrLine b = new OcrLine(new OcrLineAccessor() {}, new Rectangle(), 0);
        lines.addAll(List.of(a, b));
        lines.set(0, b);
        // After set(0, b) the list is [b, b], so removeAll removes two elements and fires two
        // REMOVE events, just as addAll fired one INSERT per element.
        lines.removeAll(List.of(b));
        assertEquals(List.of(OcrPageElementAction.INSERT, OcrPageElementAction.INSERT, OcrPageElementAction.SET,
                OcrPageElementAction.REMOVE, OcrPageElementAction.REMOVE), actions);
    }
}
