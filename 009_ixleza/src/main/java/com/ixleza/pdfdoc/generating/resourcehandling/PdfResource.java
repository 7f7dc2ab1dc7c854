package com.ixleza.pdfdoc.generating.resourcehandling;

import com.ixleza.shared.Disposable;

/** A resource of a generated document (font, image, template, colour space). */
public abstract class PdfResource implements Disposable {
    private boolean disposed;

    @Override
    public void dispose() {
        // Later calls do nothing, so disposeManagedResources runs at most once.
        if (disposed)
            return;
        disposed = true;
        disposeManagedResources();
    }

    /**
     * Override to release what the resource holds; the default holds nothing.
     */
    protected void disposeManagedResources() {
    }
}
