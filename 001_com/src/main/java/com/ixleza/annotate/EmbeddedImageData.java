package com.ixleza.annotate;

/** An image held in the annotation itself, drawn at its location. */
public class EmbeddedImageData extends AnnotationData
{
    /**
     * Null until set. clone leaves both copies pointing at the same AnnotationImage.
     */
    private AnnotationImage image;

    public AnnotationImage getImage() { return image; }
    public void setImage(AnnotationImage image) { this.image = image; }
}
