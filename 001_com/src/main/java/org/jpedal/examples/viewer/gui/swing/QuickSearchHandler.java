package org.jpedal.examples.viewer.gui.swing;

/**
 * holds the search field a viewer searches from
 */
public class QuickSearchHandler {

    private static QuickSearchField searchField;

    public static void setSearchField(final QuickSearchField field) {
        searchField = field;
    }

    public static QuickSearchField getSearchField() {
        return searchField;
    }
}
