package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;
import com.ixleza.shared.Disposable;

/** Gives back an image that was let go, from wherever it was kept. */
public interface ImageReloader extends Disposable {
    /**
     * Gives the image back in place of one that was let go.
     */
    AtalaImage reload();
}
