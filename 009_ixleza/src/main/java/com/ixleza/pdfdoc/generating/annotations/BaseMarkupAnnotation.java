package com.ixleza.pdfdoc.generating.annotations;

/**
 * The base of the markup annotations (caret, text box): adds the intent.
 */
public abstract class BaseMarkupAnnotation extends BaseAnnotation {
    private AnnotationIntent intent;

    public AnnotationIntent getIntent() {
        return intent;
    }

    public void setIntent(AnnotationIntent value) {
        intent = throwIfReadOnly(value);
    }
}
