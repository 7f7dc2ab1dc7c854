package com.ixleza.pdfdoc.generating.shapes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The rows of a table, taken one by one; the row taken last stays current, so that a table filled on a
 * next page starts with the row that did not fit.
 */
public class TableInput {
    private final List<Object> rows = new ArrayList<>();
    /**
     * Created on first use; every row must be added before then, because an ArrayList iterator
     * fails once the list changes.
     */
    private Iterator<Object> rowIterator;
    private Object current;

    public void addRows(Iterable<?> more) {
        for (Object row : more)
            rows.add(row);
    }

    private Iterator<Object> iterator() {
        if (rowIterator == null)
            rowIterator = rows.iterator();
        return rowIterator;
    }

    /** With first, the current row (the first row at the start); else the row after it. */
    public Object getNextRow(boolean first) {
        // With first and a row already current, nothing advances and the same row is given again.
        // That is how a row that did not fit is offered to the next page.
        if (!first || current == null)
            current = iterator().hasNext() ? iterator().next() : null;
        return current;
    }

    public boolean getHasMoreRows() {
        // Looks past the current row only.
        return iterator().hasNext();
    }
}
