/*
 * The two axes for which AnnotationData.mirror sets a flag.
 */
package com.ixleza.annotate;

public enum MirrorDirection
{
    HORIZONTAL,
    VERTICAL
}
