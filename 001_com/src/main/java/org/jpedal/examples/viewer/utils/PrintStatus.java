package org.jpedal.examples.viewer.utils;

/**
 * whether a print job of the viewer is running
 */
public class PrintStatus {

    /**
     * Volatile, because the print thread clears it while other threads read it.
     */
    private static volatile boolean printing;

    public static boolean isPrinting() {
        return printing;
    }

    static void setPrinting(final boolean isPrinting) {
        printing = isPrinting;
    }
}
