package com.ixleza.pdfdoc.generating.forms;

import com.ixleza.pdfdoc.generating.annotations.BaseWidgetAnnotation;
import com.ixleza.shared.IterableHelper;

public class FormVisitor
{
    /** Enumerates the elements of a form depth-first.
     */
    public static Iterable<FormElement> depthFirst(PdfForm form)
    {
        return new DepthFirstIterable(form);
    }

    /** Enumerates the elements of a form breadth-first.
     */
    public static Iterable<FormElement> breadthFirst(PdfForm form)
    {
        return new BreadthFirstIterable(form);
    }

    /** Enumerates only the widget annotations in a form, depth-first.
     */
    public static Iterable<BaseWidgetAnnotation> widgetsDepthFirst(PdfForm form)
    {
        if (form == null)
            throw new IllegalArgumentException(messages[1]);
        return convertSequence(depthFirst(form));
    }

    /** Enumerates only the widget annotations in a form, breadth-first.
     */
    public static Iterable<BaseWidgetAnnotation> widgetsBreadthFirst(PdfForm form)
    {
        if (form == null)
            throw new IllegalArgumentException(messages[0]);
        return convertSequence(breadthFirst(form));
    }

    public static Iterable<BaseWidgetAnnotation> convertSequence(Iterable<FormElement> sequence)
    {
        Iterable<FormElement> widgetSequence = IterableHelper.filteredSequence(sequence, new WidgetFilter());
        Iterable<BaseWidgetAnnotation> baseSequence = IterableHelper.convert(new WidgetConverter(), widgetSequence);
        return baseSequence;
    }

    private static final String[] messages = {"", ""};
}
