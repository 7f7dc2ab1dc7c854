package org.jpedal.display.swing;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

import org.jpedal.PdfDecoder;
import org.jpedal.gui.GuiHost;

/**
 * a new scaling of the view goes to the decoder and the page is shown again
 */
class ScalingListener implements ChangeListener<Number> {

    private final SwingPageView page;
    private final GuiHost host;

    ScalingListener(final SwingPageView page, final GuiHost host) {
        this.page = page;
        this.host = host;
    }

    /**
     * called on each change of the view's scaling property; the cast needs the view's decoder to
     * be a PdfDecoder
     */
    @Override
    public void changed(final ObservableValue<? extends Number> value, final Number old, final Number scaling) {
        ((PdfDecoder) page.view.getDecoder()).setScaling(scaling.floatValue());
        // comes after the decoder has the new scaling, so the page is drawn at it
        host.refreshDisplay();
    }
}
