package com.ixleza.pdfdoc.generating.annotations;

/**
 * The base of the button widgets (checkboxes).
 */
public abstract class BaseButtonWidgetAnnotation extends BaseWidgetAnnotation {
    /**
     * Adds nothing to the widget base; it only groups the button widgets.
     */
    public BaseButtonWidgetAnnotation() {
    }
}
