package org.jpedal.display;

/**
 * shows the page again, as a zoom step changes it
 */
public interface PageRefresher {

    /**
     * ZoomController keeps these in a fixed list taken in its constructor
     */
    void refresh();
}
