package org.jpedal.examples.viewer.gui.swing;

/**
 * holds the search field last registered (ViewerObjects number 26); each window's Find reads its own field
 */
public class QuickSearchHandler {

    /**
     * Static, so a field registered later replaces the earlier one for every caller.
     */
    private static QuickSearchField searchField;

    public static void setSearchField(final QuickSearchField field) {
        searchField = field;
    }

    public static QuickSearchField getSearchField() {
        return searchField;
    }
}
