package org.jpedal.utils.repositories.generic;

import java.util.ArrayList;
import java.util.List;

/**
 * collects int arrays (highlight areas) into one int[][]
 */
public class IntSetBuilder {

    private final List<int[]> items = new ArrayList<>();

    /**
     * Null items are accepted and come back as null rows.
     */
    public void add(final int[] item) {
        items.add(item);
    }

    public void addElement(final int[] item) {
        add(item);
    }

    /** nothing more will be added */
    public void finish() {
        ((ArrayList<int[]>) items).trimToSize();
    }

    public int[][] getArrays() {
        // Only the references are copied, so later changes to an added array show in the result.
        return items.toArray(new int[0][]);
    }

    public int[][] toArray() {
        return getArrays();
    }
}
