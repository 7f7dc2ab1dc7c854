/*
 * Animates a page turn in facing view on its own thread. Over twelve steps a grey triangle runs
 * from start to end, each frame drawn on the event thread after a repaint wipes the last. It then
 * sets the current page, decodes it, enables navigation again and refreshes the GUI, even when the
 * animation was cut short.
 */
package org.jpedal.examples.viewer.commands;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.SwingUtilities;

import org.jpedal.PageView;
import org.jpedal.examples.viewer.ViewerState;
import org.jpedal.gui.GuiHost;

/**
 * turns the page in facing view: a page corner sweeps from start to end, then the page shows and
 * navigation is enabled again
 */
public class TurnoverAnimator extends Thread {

    private static final int STEPS = 12;

    private final boolean forward;
    private final Point end, start;
    private final PageView view;
    private final ViewerState state;
    private final int page;
    private final GuiHost gui;

    public TurnoverAnimator(final boolean forward, final Point end, final Point start, final PageView view,
            final ViewerState state, final int page, final GuiHost gui) {
        this.forward = forward;
        this.end = end;
        this.start = start;
        this.view = view;
        this.state = state;
        this.page = page;
        this.gui = gui;
    }

    @Override
    public void run() {
        try {
            for (int step = 1; step <= STEPS; step++) {
                // Integer interpolation, multiplying before dividing: start.x 0 and end.x 120 give
                // 10 at step 1 and exactly 120 at step 12.
                final int x = start.x + (end.x - start.x) * step / STEPS;
                final int y = start.y + (end.y - start.y) * step / STEPS;
                // invokeAndWait draws each frame on the event thread and waits, so frames never
                // overlap; the repaint first clears the previous corner.
                SwingUtilities.invokeAndWait(() -> {
                    view.paintImmediately(view.getVisibleRect());
                    final Graphics g = view.getGraphics();
                    if (g != null) {
                        final int edge = forward ? start.x : end.x;
                        g.setColor(Color.LIGHT_GRAY);
                        // Triangle from the moving point to the fixed edge (start.x going forward,
                        // end.x going back), as tall as it is wide.
                        g.fillPolygon(new int[]{x, edge, edge}, new int[]{y, y, y - Math.abs(x - edge)}, 3);
                        g.dispose();
                    }
                });
                // About 25 ms per frame, so a full turn takes roughly 300 ms plus drawing time.
                Thread.sleep(25);
            }
        } catch (final Exception e) {
            // an interrupted turn still ends on the page
        }
        // Outside the try, so an interrupted or failed animation still shows the page and
        // re-enables navigation, on the event thread.
        SwingUtilities.invokeLater(() -> {
            state.setCurrentPage(page);
            view.decodePage(gui.getDisplaySettings(), page);
            PageNavigator.setNavigationDisabled(false, gui);
            gui.refreshDisplay();
        });
    }
}
