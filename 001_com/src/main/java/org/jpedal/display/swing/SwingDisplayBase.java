/*
 * Base for Swing components that show a decoder's pages; each holds one ViewState wrapping the
 * decoder, a JavaFX scaling property and a rotation.
 */
package org.jpedal.display.swing;

import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;

import javax.swing.JComponent;

import org.jpedal.CommandContext;
import org.jpedal.PageView;

/**
 * a Swing view of a decoder's pages, with the decoder's scaling held as a property
 */
public abstract class SwingDisplayBase extends JComponent {

    /** the decoder shown, its scaling and rotation */
    protected static class ViewState {

        private final CommandContext decoder;
        private final DoubleProperty scaling;
        private int rotation;

        ViewState(final CommandContext decoder) {
            this.decoder = decoder;
            // The property starts at the decoder's scaling but is not bound to it; setScaling
            // changes only the property, so the decoder hears of it only through listeners on it.
            scaling = new SimpleDoubleProperty(decoder.getScaling());
        }

        public DoubleProperty scalingProperty() {
            return scaling;
        }

        public void setDisplayView(final int displayView, final int alignment) {
            decoder.setDisplayView(displayView, alignment);
        }

        public void setRotation(final int newRotation) {
            // The rotation is kept here only; the decoder is not told.
            rotation = newRotation;
        }

        public CommandContext getDecoder() {
            return decoder;
        }

        /**
         * The decoder must also be a PageView, or this cast throws ClassCastException.
         */
        public void refresh() {
            ((PageView) decoder).repaint();
        }

        public void setScaling(final double newScaling) {
            scaling.set(newScaling);
        }
    }

    protected final ViewState view;

    protected SwingDisplayBase(final CommandContext decoder) {
        view = new ViewState(decoder);
    }
}
