package org.jpedal.examples.viewer.gui.javafx;

import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

/**
 * the status bar of the JavaFX viewer: a message, and the search counts of the search pane
 */
public class StatusPane extends HBox {

    final SearchPane searchPane;
    private final Label message = new Label();

    public StatusPane(final SearchPane searchPane) {
        super(20);
        this.searchPane = searchPane;
        // Registers itself so the search pane can post its page and title updates here.
        searchPane.statusPane = this;
        getChildren().addAll(message, searchPane.statusLabel);
    }

    public void setMessage(final String text) {
        message.setText(text);
    }
}
