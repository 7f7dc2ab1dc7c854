/*
 * Animates a zoom change by moving the ZoomController's current zoom toward a target in
 * accelerating, eased steps, roughly every 40 ms. Each pass updates the step size and current zoom
 * stored on the controller, lays out the display again, applies the zoom and refreshes each
 * registered page refresher. Another thread can steer the animation through controller state: a
 * non-zero restart zoom replaces the target, and the stop flag ends the loop. When the loop ends,
 * the animating and zoom-in-progress flags are cleared.
 */
package org.jpedal.display;

import org.jpedal.utils.DebugLog;

/**
 * thread to do animated zoom
 */
class ZoomAnimationThread extends Thread {
    final ZoomController controller;
    final int targetZoom;

    /**
     * s names the thread, and finalZoom is the starting target that a restart request can later
     * replace.
     */
    ZoomAnimationThread(ZoomController controller, String s, int finalZoom) {
        super(s);
        this.controller = controller;
        targetZoom = finalZoom;
    }

    @Override
    public void run() {
        int finalZoom = targetZoom;

        // Continues until stopped or until the current zoom equals the target exactly; the
        // snapping below lets it land on an integer target.
        while (!ZoomController.isZoomStopped(controller) && (ZoomController.getCurrentZoom(controller) > finalZoom || ZoomController.getCurrentZoom(controller) < finalZoom)) {
            // Restart requests are checked at both the start and the end of each pass and reset to
            // 0 once taken, so a new target is picked up before the next step is computed.
            if (ZoomController.getRestartZoom(controller) != 0) {
                finalZoom = ZoomController.getRestartZoom(controller);
                ZoomController.setRestartZoom(controller, 0); //stop restart
            }

            if (ZoomController.getCurrentZoom(controller) < finalZoom) {
                // The step is raised to at least 0.2 (or lowered to at most -0.2 when zooming out)
                // and then grown by 15% each pass, so the movement accelerates: 0.23, 0.2645,
                // 0.304 and so on.
                if (ZoomController.getZoomStep(controller) < 0.2f) {
                    ZoomController.setZoomStep(controller, 0.2f);
                }
                ZoomController.setZoomStep(controller, ZoomController.getZoomStep(controller) * 1.15f);
            } else {
                if (ZoomController.getZoomStep(controller) > -0.2f) {
                    ZoomController.setZoomStep(controller, -0.2f);
                }
                ZoomController.setZoomStep(controller, ZoomController.getZoomStep(controller) * 1.15f);
            }

            // Capping the step at a quarter of the remaining distance slows the end of the
            // animation; at 199 with target 200, delta is 0.25, so the step becomes 0.25.
            double delta = (finalZoom - ZoomController.getCurrentZoom(controller)) / 4;

            if (Math.abs(ZoomController.getZoomStep(controller)) > Math.abs(delta)) {
                ZoomController.setZoomStep(controller, delta);
            }

            ZoomController.setCurrentZoom(controller, ZoomController.getCurrentZoom(controller) + ZoomController.getZoomStep(controller));
            // A fractional part above 0.99 rounds up and one below 0.01 is truncated, so 199.995
            // becomes 200 and the loop condition is met instead of creeping closer in ever smaller
            // quarter steps.
            if (ZoomController.getCurrentZoom(controller) - (int) ZoomController.getCurrentZoom(controller) > 0.99) {
                ZoomController.setCurrentZoom(controller, (int) ZoomController.getCurrentZoom(controller) + 1);
            } else if (ZoomController.getCurrentZoom(controller) - (int) ZoomController.getCurrentZoom(controller) < 0.01) {
                ZoomController.setCurrentZoom(controller, (int) ZoomController.getCurrentZoom(controller));
            }
            // Layout is refreshed before the zoom is applied with false, and the refreshers run
            // after that, once per pass.
            ZoomController.getDisplay(controller).refreshLayout();
            ZoomController.applyZoom(controller, ZoomController.getCurrentZoom(controller), false);

            for (PageRefresher aRef : ZoomController.getRefreshers(controller)) {
                try {
                    if (aRef != null) aRef.refresh();
                } catch (Exception e) {
                    throw e;
                }
            }

            try {
                // The 40 ms pause gives about 25 steps per second; an interrupted sleep is only
                // logged, and the animation goes on.
                Thread.sleep(40);
            } catch (Exception e) {
                try {
                    if (DebugLog.isEnabled())
                        DebugLog.write(MESSAGE + e.getMessage());

                } catch (Exception ee) {
                    throw ee;
                }
            }

            if (ZoomController.getRestartZoom(controller) != 0) {
                finalZoom = ZoomController.getRestartZoom(controller);
                ZoomController.setRestartZoom(controller, 0); //stop restart
            }
        }

        // Reached whether the target was hit or the stop flag ended the loop.
        ZoomController.setAnimating(controller, false);
        ZoomController.setZoomInProgress(controller, false);
    }
    private static final String MESSAGE;

    static {
        char[] chars = "".toCharArray();
        int i = 0;
        // xor each char with a five-step key
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 20;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 74;
                    break;
            }
            chars[i] ^= key;
            i++;
        }
        MESSAGE = new String(chars).intern();
    }
}
