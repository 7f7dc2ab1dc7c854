package org.jpedal.io;

/**
 * told of each object found while a linearized file loads, and of the end of loading
 */
public interface LinearReadListener {

    void storeObject(int objectNumber, int start, int end);

    /**
     * Called once loading has ended.
     */
    void loadComplete();
}
