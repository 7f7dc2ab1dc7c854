/*
 * Wraps one AtalaImage for an annotation and hands it back unchanged.
 */
package com.ixleza.annotate;

import com.ixleza.imaging.AtalaImage;

/** The image an EmbeddedImageData carries. */
public class AnnotationImage
{
    private final AtalaImage image;

    public AnnotationImage(AtalaImage image) { this.image = image; }

    public AtalaImage getImage() { return image; }
}
