package org.jpedal.examples.viewer.gui;

/**
 * when the page view shows its scroll bars
 */
public enum ScrollbarPolicy {
    /**
     * Each value sets one direction only; the other keeps its policy.
     */
    VERTICAL_NEVER, HORIZONTAL_NEVER, VERTICAL_AS_NEEDED, HORIZONTAL_AS_NEEDED
}
