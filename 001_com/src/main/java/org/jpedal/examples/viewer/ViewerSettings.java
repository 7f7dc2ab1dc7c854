package org.jpedal.examples.viewer;

/**
 * start-up settings of a viewer: 1 is the display mode (1 single page, 2 continuous, 3 continuous
 * facing, 4 facing, 5 page flow), 2 the page alignment (2 centred)
 */
public class ViewerSettings {

    /** the start runs the viewer in a window of its own */
    private static final boolean embedded = false;

    /**
     * indexed by key: key 1 gives 1 (single page), key 2 gives 2 (centred), key 0 gives 0; any
     * other key throws
     */
    private final int[] values = {0, 1, 2};

    /** true if the viewer sits inside another program's window */
    public static boolean isEmbedded() {
        return embedded;
    }

    public int getValue(final int key) {
        return values[key];
    }
}
