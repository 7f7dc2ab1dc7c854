package org.jpedal.examples.viewer.gui.generic;

/**
 * gives the listener that runs a button's command (a Swing ActionListener or a JavaFX EventHandler)
 */
public interface CommandListener {

    /**
     * SwingGUI returns an ActionListener that reads the command number from the action command.
     */
    Object getCommandListener();
}
