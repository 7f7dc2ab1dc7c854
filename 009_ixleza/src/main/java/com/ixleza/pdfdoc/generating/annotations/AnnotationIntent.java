package com.ixleza.pdfdoc.generating.annotations;

/**
 * The intent (/IT) of a markup annotation.
 */
public enum AnnotationIntent {
    FREE_TEXT
}
