package com.ixleza.imaging.imagesources;

import com.ixleza.imaging.AtalaImage;

/** A sequence of images, handed out one at a time and given back when done. */
public abstract class ImageSource {
    public abstract boolean hasMoreImages();

    public abstract AtalaImage acquireNext();

    /**
     * Every image from acquireNext is handed back through this method.
     */
    public abstract void release(AtalaImage image);

    public abstract boolean getTotalImagesKnown();

    public abstract int getTotalImages();
}
