package org.jpedal.examples.viewer.gui.generic;

/**
 * runs a viewer command by number
 */
public interface GUICommands {

    /**
     * args may be null for commands that need none. Callers check the result for null.
     */
    Object executeCommand(int id, Object[] args);
}
