package org.jpedal.examples.viewer.gui.generic;

import java.util.ArrayList;
import java.util.List;

/**
 * search hits, each a page number and an area {x, y, w, h} on the page at scaling 1 (top left origin),
 * with the hit selected in the list
 */
public class SearchList {

    /**
     * Kept in step with resultAreas by addResult: index i in both lists is one hit.
     */
    private final List<Object> resultPages = new ArrayList<>();
    private final List<Object> resultAreas = new ArrayList<>();
    /**
     * -1 means no hit is selected. The index is not checked against the count.
     */
    private int selectedIndex = -1;

    public void addResult(final int page, final int[] area) {
        resultPages.add(page);
        resultAreas.add(area);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(final int index) {
        selectedIndex = index;
    }

    public int getResultCount() {
        return resultPages.size();
    }

    public List<Object> getResultPages() {
        // The live list, so callers see later hits.
        return resultPages;
    }

    public List<Object> getResultAreas() {
        return resultAreas;
    }
}
