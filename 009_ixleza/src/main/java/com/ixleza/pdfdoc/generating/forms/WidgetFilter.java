package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;

import java.util.function.Predicate;

/**
 * Keeps the widget annotations of a sequence of form elements.
 */
public class WidgetFilter implements Predicate<FormElement> {
    @Override
    public boolean test(FormElement element) {
        // A null element gives false.
        return element instanceof BaseWidgetAnnotation;
    }
}
