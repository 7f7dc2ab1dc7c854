package com.ixleza.annotate;

/** An image read from a file each time it is drawn, at the annotation's location. */
public class ReferencedImageData extends AnnotationData
{
    /**
     * Stored as given, and null until set.
     */
    private String fileName;

    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
}
