package org.jpedal.display;

import java.util.concurrent.Semaphore;

import org.jpedal.PdfDecoder;

/**
 * renders the pages a decoder shows on a PageRenderThread, one render at a time; a render asked
 * for while one runs is done when it ends
 */
public class RenderController {

    /** told when a render has ended */
    public interface RenderListener {
        void renderFinished();
    }

    private final PdfDecoder decoder;
    private final RenderListener listener;
    /** released as a render ends; a render asked for in the meantime then starts */
    private final Semaphore semaphore = new Semaphore(1) {
        @Override
        public void release() {
            super.release();
            if (pending) {
                render();
            }
        }
    };
    /**
     * volatile because callers write it and the render thread reads it
     */
    private volatile boolean pending;

    public RenderController(final PdfDecoder decoder, final RenderListener listener) {
        this.decoder = decoder;
        this.listener = listener;
    }

    /** starts rendering in the background, unless a render is running (which then renders again) */
    public void render() {
        // set before trying the semaphore, so a running renderPage loop sees it and makes another
        // pass
        pending = true;
        if (semaphore.tryAcquire()) {
            decoder.setRendering(true);
            new PageRenderThread(this).start();
        }
    }

    /** renders the pages the decoder shows, again while more were asked for */
    public void renderPage() throws Exception {
        // cleared before the pages render, so a request during a pass makes one more pass
        while (pending) {
            pending = false;
            for (final int page : decoder.getDisplayedPages()) {
                decoder.getPageImage(page);
            }
        }
    }

    static PageDisplay getDisplay(final RenderController controller) {
        return controller.decoder;
    }

    static RenderListener getRenderListener(final RenderController controller) {
        return controller.listener;
    }

    static Semaphore getRenderSemaphore(final RenderController controller) {
        return controller.semaphore;
    }
}
