/*
 * Declares what a page view must offer a decoder. Setup goes through initDisplay with scaling,
 * rotation and a page renderer. The interface also covers page navigation and scrolling, scaling
 * and offsets, highlight, cursor and selection state, and option flags. Cache resets and disposal
 * are included too. Painting goes into either Swing graphics or a JavaFX pane.
 */
package org.jpedal.display;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javafx.scene.layout.Pane;

import org.jpedal.objects.acroforms.FormRenderer;
import org.jpedal.render.PageRenderer;
import org.jpedal.text.TextLayer;

/**
 * a view that shows a decoder's pages
 */
public interface Display {

    /**
     * As an interface field it is inherited, so implementers can name SEPARATE_COVER without
     * qualifying it.
     */
    DisplayOption SEPARATE_COVER = DisplayOption.SEPARATE_COVER;

    void initDisplay(float currentScaling, int rotation, int scaling, PageRenderer decoderView, boolean bypassCache);

    int[] getPageSize(int page);

    void scrollToPage(int page, int scrollDirection);

    void stopPageDecoding();

    void setCurrentPage(int page);

    void setPageDisplay(PageDisplay display);

    int getHorizontalOffset(int value);

    int getModeValue(int mode);

    int getSearchFilterValue(int currentSearchFilter, float highlight);

    void setDisplayValue(int displayView, Object value);

    void setDualPageMode(boolean dualPageMode);

    void setBookmarkView(boolean bookmarkView);

    void setPageLayoutMode(int pageLayoutMode);

    void setOutlineTask(boolean b, OutlineTask task);

    /**
     * Options are read and written through DisplayOption values such as SEPARATE_COVER.
     */
    boolean getOption(DisplayOption option);

    void setOption(DisplayOption option, boolean value);

    void refreshDisplay();

    void resetCachedValues();

    void disposeDisplay();

    void flushPageCaches();

    void resetViewableArea();

    void updateScaling(float displayScaling);

    float getScalingFactor();

    double getDisplayOffset();

    Rectangle getDisplayArea();

    /**
     * Takes the box as a Rectangle, while getTransformForArea takes it as an int array.
     */
    AffineTransform getTransform(Rectangle box);

    AffineTransform getTransformForArea(int[] box);

    int[] getHighlightedAreas();

    void setHighlightedAreas(int[] areas);

    void clearHighlights();

    Rectangle getCursorBox();

    void setCursorBox(Rectangle box, boolean setSelectedBox);

    void drawCursorBox(Rectangle box, Color color, int penWidth, int rotation, int page);

    int[] getSelectedArea();

    void selectArea(int[] areas, int x, int y, int formToSelect, int renderMode);

    void setCurrentBox(Rectangle box);

    /**
     * The Swing and JavaFX painting methods take the same form renderer and text layer; this one
     * draws into a Graphics2D, paintPageFX into a Pane.
     */
    void paintPage(Graphics2D g2, FormRenderer formRenderer, TextLayer textLayer);

    void paintBackground(Graphics g, float scaling);

    void paintPageFX(Pane pane, FormRenderer formRenderer, TextLayer textLayer);
}
