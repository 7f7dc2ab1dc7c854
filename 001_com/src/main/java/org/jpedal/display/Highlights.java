package org.jpedal.display;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * highlighted areas {x, y, w, h} per page, at scaling 1 from the top left of the page
 */
public class Highlights {

    /**
     * pages are keyed by number; a page with no entry has no highlights
     */
    private final Map<Integer, List<int[]>> areas = new ConcurrentHashMap<>();

    public void clearHighlights() {
        areas.clear();
    }

    public void clear() {
        clearHighlights();
    }

    /** adds the areas to the page; null areas are skipped */
    public void addHighlights(final int[][] newAreas, final boolean areaSelected, final int page) {
        // the page's list is created on first use; later calls append, and earlier areas stay
        final List<int[]> list = areas.computeIfAbsent(page, p -> new ArrayList<>());
        for (final int[] area : newAreas) {
            if (area != null) {
                list.add(area);
            }
        }
    }

    public List<int[]> getHighlights(final int page) {
        // a page with no areas gives an empty list that cannot be changed, never null
        return areas.getOrDefault(page, List.of());
    }
}
