/*
 * Animates the decoder's scaling toward a zoom percent on a ZoomAnimationThread. zoomTo takes the
 * start zoom from the decoder's scaling, clears the step state and starts the thread. While the
 * animation runs, further calls only record the newest target. The package-level static accessors
 * give code in this package the volatile step state, the refreshers and the decoder. applyZoom
 * turns a percent back into the decoder's scaling.
 */
package org.jpedal.display;

import java.util.List;

import org.jpedal.PdfDecoder;

/**
 * animates the decoder's scaling to a new zoom (in percent) on a ZoomAnimationThread
 */
public class ZoomController {

    private final PdfDecoder decoder;
    private final List<PageRefresher> refreshers;
    /**
     * Volatile so values written on one thread are seen on others; animating stays true until
     * setAnimating clears it.
     */
    private volatile boolean animating, zoomInProgress, zoomStopped;
    private volatile double currentZoom, zoomStep;
    /**
     * Latest target asked for during an animation; zoomTo stores it but never clears it.
     */
    private volatile int restartZoom;

    public ZoomController(final PdfDecoder decoder, final PageRefresher... refreshers) {
        this.decoder = decoder;
        // List.of copies the refreshers into an unmodifiable list and throws NullPointerException
        // on a null element.
        this.refreshers = List.of(refreshers);
    }

    /** zooms to the percent; while a zoom runs, it turns to the new target */
    public synchronized void zoomTo(final int percent) {
        // Synchronized, so two callers cannot both pass this check and start two threads; a call
        // during an animation just replaces the pending target.
        if (animating) {
            restartZoom = percent;
            return;
        }
        // Start point in percent: a scaling of 1.25 gives 125.0.
        currentZoom = decoder.getScaling() * 100;
        zoomStep = 0;
        zoomStopped = false;
        animating = true;
        zoomInProgress = true;
        new ZoomAnimationThread(this, "zoom", percent).start();
    }

    public boolean isAnimating() {
        return animating;
    }

    static boolean isZoomStopped(final ZoomController zc) {
        return zc.zoomStopped;
    }

    static double getCurrentZoom(final ZoomController zc) {
        return zc.currentZoom;
    }

    static void setCurrentZoom(final ZoomController zc, final double zoom) {
        zc.currentZoom = zoom;
    }

    static int getRestartZoom(final ZoomController zc) {
        return zc.restartZoom;
    }

    static void setRestartZoom(final ZoomController zc, final int zoom) {
        zc.restartZoom = zoom;
    }

    static double getZoomStep(final ZoomController zc) {
        return zc.zoomStep;
    }

    static void setZoomStep(final ZoomController zc, final double step) {
        zc.zoomStep = step;
    }

    static PageDisplay getDisplay(final ZoomController zc) {
        return zc.decoder;
    }

    /** sets the decoder's scaling to the zoom percent */
    static void applyZoom(final ZoomController zc, final double zoom, final boolean repaint) {
        // Percent back to scaling, so 150 becomes 1.5f; with repaint false the redraw is left to
        // the caller.
        zc.decoder.setScaling((float) (zoom / 100));
        if (repaint) {
            zc.decoder.repaint();
        }
    }

    static Iterable<PageRefresher> getRefreshers(final ZoomController zc) {
        return zc.refreshers;
    }

    static void setAnimating(final ZoomController zc, final boolean animating) {
        zc.animating = animating;
    }

    static void setZoomInProgress(final ZoomController zc, final boolean inProgress) {
        zc.zoomInProgress = inProgress;
    }
}
