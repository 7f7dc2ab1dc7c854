/*
 * Provides a Swing display that attaches itself to the decoder component and passes rotation,
 * scaling and refresh to a shared view object, while most other Display operations do nothing or
 * throw. The constructor wires mouse-motion, wheel, scaling and resize handlers, sizes the decoder
 * to the right side of the host's split pane, and adds this view under a BorderLayout. If that add
 * is rejected, it reports the error and resets the view mode on the Swing event thread. A static
 * initializer fills the string table used for the layout constraint and exception messages once,
 * before any constructor or method runs.
 */
package org.jpedal.display.swing;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javafx.scene.layout.Pane;

import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

import org.jpedal.CommandContext;
import org.jpedal.PageView;
import org.jpedal.display.Display;
import org.jpedal.display.DisplayOption;
import org.jpedal.display.OutlineTask;
import org.jpedal.display.PageDisplay;
import org.jpedal.gui.GuiHost;
import org.jpedal.render.PageRenderer;
import org.jpedal.utils.TextUtils;

public class SwingPageView extends SwingDisplayBase implements Display {

    /**
     * Requires the host's display pane to be a JSplitPane and the decoder to be a PageView;
     * otherwise a cast fails with ClassCastException. Listeners are registered before the
     * component is added, so events that arrive as soon as it is shown already reach their
     * handlers.
     */
    public SwingPageView(final GuiHost host, final CommandContext decoder) {

        super(decoder);

        addMouseMotionListener(new ViewMouseMotionHandler(this, host));

        addMouseWheelListener(new ViewMouseWheelHandler(this,host));

        // This listener pushes scaling changes on the shared view back to the host; updateScaling
        // carries changes in the opposite direction, from decoder to view.
        view.scalingProperty().addListener(new ScalingListener(this, host));

        // The two host setting values are passed unchanged to the view.
        view.setDisplayView(host.getSettings().getValue(1), host.getSettings().getValue(2));

        ((PageView)decoder).removeAll();

        //work out how big we want it

        ((JSplitPane) host.getDisplayPane()).getRightComponent().addComponentListener(new ViewResizeHandler(this,host,decoder));

        // The size is read only once, here; later size changes reach the view through the resize
        // handler registered above. Example: a right pane of 800 by 600 gives the decoder 798 by
        // 600.
        Dimension size = ((JSplitPane) host.getDisplayPane()).getRightComponent().getSize();

        //shrink width for scrollbar
        size.setSize(size.getWidth() - 2, size.getHeight());

        //set size
        ((PageView) decoder).setSize(size);

        //layout
        ((PageView) decoder).setLayout(new BorderLayout());

        //add this view
        try {
            ((PageView) decoder).add(strings[3], this);
        } catch (IllegalArgumentException e) {
            // The add was rejected, so the user is shown the message and the view mode is reset.
            // The reset is called directly when already on the event dispatch thread and is queued
            // as a DisplayResetTask otherwise, so it always runs on that thread.
            try {
                host.showMessage(TextUtils.getMessage(strings[2]) + ' ' + e);
                if (SwingUtilities.isEventDispatchThread()) {
                    host.setViewMode(1, 2);
                } else {
                    SwingUtilities.invokeLater(new DisplayResetTask(this, host));

                }
            } catch (IllegalArgumentException e1) {
                throw e1;
            }
        }

    }

    /**
     * Only rotation is applied; scaling is synchronised separately through updateScaling, and the
     * other arguments are ignored.
     */
    @Override
    public void initDisplay(float currentScaling, int rotation, int scaling, PageRenderer decoderView, boolean bypassCache) {
        view.setRotation(rotation);
    }

    /**
     * Reports the decoder component's current pixel size whatever the page number, so every page
     * gets the same size.
     */
    @Override
    public int[] getPageSize(int page) {
        return new int[]{((PageView)view.getDecoder()).getSize().width, ((PageView)view.getDecoder()).getSize().height};
    }

    /**
     * This display keeps no scroll position or page cache of its own, so this override and the
     * other empty ones below do nothing.
     */
    @Override
    public final void scrollToPage(int page, int scrollDirection) {
    }

    @Override
    public void stopPageDecoding() {

    }

    /**
     * Returns zero for this numeric query and the two below it, so callers get a neutral value
     * instead of an exception.
     */
    @Override
    public int getHorizontalOffset(int value) {
        return 0;
    }

    @Override
    public int getModeValue(int mode) {
        return 0;
    }

    @Override
    public int getSearchFilterValue(int currentSearchFilter, float highlight) {
        return 0;
    }

    @Override
    public void refreshDisplay() {
        view.refresh();
    }

    @Override
    public void resetCachedValues() {

    }

    @Override
    public void setPageDisplay(PageDisplay decode_pdf) {

    }

    @Override
    public void setDualPageMode(boolean dualPageMode) {

    }

    /**
     * Copies the decoder's scaling into the view only when the two differ, which avoids a
     * redundant set and any listener notification it could trigger. The displayScaling argument is
     * not used.
     */
    @Override
    public void updateScaling(float displayScaling) {
        try {
            if (view.getDecoder().getScaling() != view.scalingProperty().doubleValue()) {
                view.setScaling(view.getDecoder().getScaling());
            }
        } catch (IllegalArgumentException e) {
            throw e;
        }
    }

    @Override
    public void setBookmarkView(boolean bookmarkView) {

    }

    @Override
    public void disposeDisplay() {

    }

    @Override
    public void flushPageCaches() {

    }

    @Override
    public void setPageLayoutMode(int pageLayoutMode) {

    }

    @Override
    public void setOutlineTask(boolean b, OutlineTask loadOutlineAsTask) {

    }

    @Override
    public void setDisplayValue(int displayView, Object o) {

    }

    /**
     * Returns an empty array rather than null, so callers can iterate over the result without a
     * null check.
     */
    @Override
    public int[] getHighlightedAreas() {
        return new int[0];
    }

    @Override
    public void setHighlightedAreas(int[] value) {

    }

    /**
     * Returns zero rather than the view's or the decoder's scaling.
     */
    @Override
    public float getScalingFactor() {
        return 0;
    }

    @Override
    public boolean getOption(DisplayOption option) {
        return false;
    }

    @Override
    public void setOption(DisplayOption option, boolean displayValue) {

    }

    /**
     * Offset, cursor, selection and display-area queries are not supported by this display and
     * throw with a message taken from the string table.
     */
    @Override
    public double getDisplayOffset() {
        throw new UnsupportedOperationException(strings[6]);
    }

    @Override
    public Rectangle getCursorBox() {
        throw new UnsupportedOperationException(strings[1]);
    }

    @Override
    public int[] getSelectedArea() {
        throw new UnsupportedOperationException(strings[7]);
    }

    @Override
    public void setCursorBox(Rectangle newCursorBox, boolean setSelectedBox) {
        throw new UnsupportedOperationException(strings[4]);
    }
    @Override
    public void resetViewableArea() {

    }

    @Override
    public void setCurrentPage(int page) {

    }

    @Override
    public void clearHighlights() {

    }

    @Override
    public void paintPage(Graphics2D g2, org.jpedal.objects.acroforms.FormRenderer formRenderer, org.jpedal.text.TextLayer currentTextLayer) {


    }

    @Override
    public void drawCursorBox(Rectangle cursorBox, Color color, int penWidth, int rotation, int currentPage) {

    }

    @Override
    public void selectArea(int[] areas, int x, int y, int formToSelect, int renderMode) {

    }

    @Override
    public void paintBackground(Graphics g, float scaling) {

    }

    /**
     * Both transform getters return null, so callers must handle a missing transform.
     */
    @Override
    public AffineTransform getTransform(Rectangle box) {
        return null;
    }

    @Override
    public AffineTransform getTransformForArea(int[] box) {
        return null;
    }

    @Override
    public void setCurrentBox(Rectangle currentBox) {

    }

    /**
     * JavaFX painting does not apply to this Swing display and always throws.
     */
    @Override
    public void paintPageFX(Pane pane, org.jpedal.objects.acroforms.FormRenderer formRenderer, org.jpedal.text.TextLayer currentTextLayer) {
        throw new UnsupportedOperationException(strings[0]);
    }

    @Override
    public Rectangle getDisplayArea() {
        throw new UnsupportedOperationException(strings[5]);
    }

    /**
     * Holds eight entries, indexed 0 to 7, used as exception messages and as the layout
     * constraint. The static initializer assigns it once, after every slot is filled.
     */
    private static final String[] strings;

    // decodes the string table
    static {
        // Each pass of the outer loop turns the current encoded text into one string and stores it
        // in target[index], then advances step and index to the next slot. The first pass, with
        // step -1, goes through the default branch into slot 0. Steps 0 to 5 fill slots 1 to 6,
        // and step 6 fills slot 7 and publishes the array before leaving the loop.
        String[] decoded = new String[8];
        String[] target = decoded;
        int index = 0;
        String encoded = "";
        int step = -1;
        outer:
        while (true) {
            int current = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int pos = 0;
            int limit = length;
            char[] buffer = chars;
            // State 0 transforms one character at pos and returns to state 1. State 1 either
            // finishes the string once pos reaches limit or switches back to state 0 for the next
            // character.
            int state;
            if (length == 1) {
                state = 0;
            } else {
                state = 1;
            }
            while (true) {
                if (state == 0) {
                    char[] work = buffer;
                    int at = pos;
                    while (true) {
                        char ch = work[at];
                        int key;
                        // Each character is XORed with one of five keys chosen by its position
                        // modulo 5, so the key pattern repeats every five characters.
                        switch (pos % 5) {
                            case 0:
                                key = 4;
                                break;
                            case 1:
                                key = 126;
                                break;
                            case 2:
                                key = 103;
                                break;
                            case 3:
                                key = 52;
                                break;
                            default:
                                key = 89;
                                break;
                        }
                        work[at] = (char) (ch ^ key);
                        pos++;
                        if (limit != 0) {
                            break;
                        }
                        work = buffer;
                        at = limit;
                    }
                    state = 1;
                    continue;
                }
                if (limit <= pos) {
                    // intern returns the canonical instance, so equal strings produced here share
                    // a single object.
                    String value = new String(buffer).intern();
                    switch (current) {
                        case 0:
                            target[index] = value;
                            target = decoded;
                            index = 2;
                            encoded = "";
                            step = 1;
                            continue outer;
                        case 1:
                            target[index] = value;
                            target = decoded;
                            index = 3;
                            encoded = "";
                            step = 2;
                            continue outer;
                        case 2:
                            target[index] = value;
                            target = decoded;
                            index = 4;
                            encoded = "";
                            step = 3;
                            continue outer;
                        case 3:
                            target[index] = value;
                            target = decoded;
                            index = 5;
                            encoded = "";
                            step = 4;
                            continue outer;
                        case 4:
                            target[index] = value;
                            target = decoded;
                            index = 6;
                            encoded = "";
                            step = 5;
                            continue outer;
                        case 5:
                            target[index] = value;
                            target = decoded;
                            index = 7;
                            encoded = "";
                            step = 6;
                            continue outer;
                        case 6:
                            target[index] = value;
                            // The array becomes visible through strings only after the last slot
                            // has been written.
                            strings = decoded;
                            break outer;
                        default:
                            target[index] = value;
                            target = decoded;
                            index = 1;
                            encoded = "";
                            step = 0;
                            continue outer;
                    }
                }
                state = 0;
            }
        }
    }
}
