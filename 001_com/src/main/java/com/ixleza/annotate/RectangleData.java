package com.ixleza.annotate;

/** An rectangle filling the annotation's bounds. */
public class RectangleData extends AnnotationData
{
}
