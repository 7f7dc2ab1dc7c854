package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;

import java.util.function.Function;

/**
 * Turns a form element that is a widget into the widget annotation.
 */
public class WidgetConverter implements Function<FormElement, BaseWidgetAnnotation> {
    @Override
    public BaseWidgetAnnotation apply(FormElement element) {
        // A non-widget element throws ClassCastException, so keep only elements WidgetFilter lets
        // through.
        return (BaseWidgetAnnotation) element;
    }
}
