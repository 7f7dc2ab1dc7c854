/*
 * Adapts a JavaFX Button to GUIButton. Enabling maps to the inverse of the disable flag, and the
 * name becomes accessible text. init stores the command number that getCommandId returns.
 */
package org.jpedal.examples.viewer.gui.javafx;

import java.net.URL;

import javafx.scene.control.Button;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import org.jpedal.examples.viewer.gui.generic.GUIButton;

/**
 * a toolbar button of the JavaFX viewer, run by its command number
 */
public class FxToolButton extends Button implements GUIButton {

    /**
     * 0 until init sets it.
     */
    private int id;

    @Override
    public void setEnabled(final boolean enabled) {
        setDisable(!enabled);
    }

    @Override
    public void setName(final String name) {
        setAccessibleText(name);
    }

    @Override
    public void init(final Object icon, final int id, final String toolTip) {
        this.id = id;
        // Only a JavaFX Image becomes the graphic. Any other icon object leaves the graphic
        // unchanged, while the tool tip is still set.
        if (icon instanceof Image) {
            setGraphic(new ImageView((Image) icon));
        }
        setTooltip(new Tooltip(toolTip));
    }

    @Override
    public void showUrl(final URL url) {
        // Replaces any earlier tool tip with the URL's text.
        setTooltip(new Tooltip(url.toExternalForm()));
    }

    /** the command number the button runs */
    public int getCommandId() {
        return id;
    }
}
