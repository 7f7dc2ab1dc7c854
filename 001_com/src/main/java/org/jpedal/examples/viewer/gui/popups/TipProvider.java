package org.jpedal.examples.viewer.gui.popups;

/**
 * loads the tips of the day in the background and tells how far it has got
 */
public interface TipProvider {

    /**
     * True while tips are still loading in the background.
     */
    boolean isRunning();

    int getProgress();
}
