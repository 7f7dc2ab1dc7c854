/*
 * Runs one page render on its own thread for a RenderController and then cleans up: it clears the
 * display's rendering flag and notifies the render listener if one is set. In every outcome the
 * finally block releases the controller's render semaphore. Exceptions and Errors from rendering
 * are logged through DebugLog rather than rethrown, so the thread ends normally.
 */
package org.jpedal.display;

import org.jpedal.utils.DebugLog;

/**
 * used for page rendering
 */
class PageRenderThread extends Thread {
    /**
     * Shared controller whose renderPage, display, listener and semaphore the run method uses.
     */
    final RenderController controller;

    PageRenderThread(RenderController c) {
        controller = c;
    }

    @Override
    public void run() {
        try {
            // The rendering flag is cleared only after renderPage returns, and the listener is
            // told only on success.
            controller.renderPage();
            RenderController.getDisplay(controller).setRendering(false);
            if (RenderController.getRenderListener(controller) != null) {
                RenderController.getRenderListener(controller).renderFinished();
            }
        } catch (Exception e) {
            try {
                RenderController.getDisplay(controller).setRendering(false);
                if (DebugLog.isEnabled())
                    DebugLog.write(MESSAGES[0] + e.getMessage());
            } catch (Exception ee) {
                throw ee;
            }
        } catch (Error e) {
            try {
                RenderController.getDisplay(controller).setRendering(false);
                if (DebugLog.isEnabled())
                    DebugLog.write(MESSAGES[1] + e.getMessage());
            } catch (Exception ee) {
                throw ee;
            }
        } finally {
            // One permit is released per run whether rendering finished, threw or raised an Error,
            // so anything waiting on the semaphore is not left blocked.
            RenderController.getRenderSemaphore(controller).release();
        }
    }
    private static final String[] MESSAGES;

    static {
        String[] encoded = {"", ""};
        MESSAGES = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            // Keys cycle through 76, 113, 75, 17 and 36 by position modulo 5; MESSAGES[0] prefixes
            // logged Exceptions and MESSAGES[1] logged Errors.
            char[] chars = encoded[n].toCharArray();
            int i = 0;
            // xor each char with a five-step key
            while (i < chars.length) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 76;
                        break;
                    case 1:
                        key = 113;
                        break;
                    case 2:
                        key = 75;
                        break;
                    case 3:
                        key = 17;
                        break;
                    default:
                        key = 36;
                        break;
                }
                chars[i] ^= key;
                i++;
            }
            MESSAGES[n] = new String(chars).intern();
        }
    }
}
