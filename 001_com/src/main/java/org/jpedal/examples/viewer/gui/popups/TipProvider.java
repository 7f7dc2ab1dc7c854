package org.jpedal.examples.viewer.gui.popups;

/**
 * a task whose progress a popup shows while it runs
 */
public interface TipProvider {

    boolean isRunning();

    /** per cent done */
    int getProgress();
}
