package com.ixleza.annotate;

/** An ellipse filling the annotation's bounds. */
public class EllipseData extends AnnotationData
{
}
