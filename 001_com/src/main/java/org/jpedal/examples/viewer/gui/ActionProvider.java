package org.jpedal.examples.viewer.gui;

/**
 * gives the ActionListener that runs the command of the button it is added to
 */
public interface ActionProvider {

    /**
     * Typed Object; callers cast it to the listener type their toolkit needs.
     */
    Object getAction();
}
