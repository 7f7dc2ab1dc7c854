package org.jpedal.display;

/**
 * reads a document's outline in the background
 */
public interface OutlineTask extends Runnable {
}
