/*
 * Calls a named public method on a target object through reflection, looking it up on the first
 * invoke and reusing the found Method afterwards.
 */
package com.ixleza.pdfdoc.internals;

import com.ixleza.pdfdoc.PdfException;
import com.ixleza.products.AtalaInternal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A method of a target object, named and bound by its one parameter type, and found
 * when it is first invoked.
 */
@AtalaInternal
public class ProcBinding {
    private final Object target;
    private final String methodName;
    private final Class<?> parameterType;
    private Method method;

    public ProcBinding(Object target, String methodName, Class<?> parameterType) {
        this.target = target;
        this.methodName = methodName;
        this.parameterType = parameterType;
    }

    public Object invoke(Object argument) {
        try {
            if (method == null)
                method = target.getClass().getMethod(methodName, parameterType);
            return method.invoke(target, argument);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new PdfException("no method " + methodName + " on " + target.getClass().getName());
        } catch (InvocationTargetException e) {
            // Runtime exceptions thrown by the called method pass through unchanged; any other
            // cause is wrapped in a PdfException carrying its string form.
            if (e.getCause() instanceof RuntimeException)
                throw (RuntimeException) e.getCause();
            throw new PdfException(String.valueOf(e.getCause()));
        }
    }
}
