/*
 * Wraps a JavaBeans property descriptor found by a case-insensitive name match and reads or writes
 * it through the descriptor's getter and setter; getValue and setValue both go through invoke,
 * which turns reflection failures into unchecked exceptions.
 */
package com.ixleza.internals.reflection;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** A bean property of a class, found by its name, read and written by reflection. */
public final class NamedProperty {
    private final PropertyDescriptor property;

    private NamedProperty(PropertyDescriptor property) {
        this.property = property;
    }

    /** The property of type with the given name, in any case (so "Outline" finds outline); null if none. */
    public static NamedProperty fromName(Class<?> type, String name) {
        try {
            // The first descriptor whose name matches wins, and the introspected properties
            // include those inherited from superclasses.
            for (PropertyDescriptor property : Introspector.getBeanInfo(type).getPropertyDescriptors()) {
                if (property.getName().equalsIgnoreCase(name))
                    return new NamedProperty(property);
            }
            return null;
        } catch (IntrospectionException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Object getValue(Object target) {
        return invoke(property.getReadMethod(), target);
    }

    public void setValue(Object target, Object value) {
        invoke(property.getWriteMethod(), target, value);
    }

    private Object invoke(Method method, Object target, Object... args) {
        // A property with no getter or no setter has a null method here; the message says "read"
        // for a call with no arguments (the getter) and "written" for the setter.
        if (method == null)
            throw new UnsupportedOperationException("property " + property.getName() + " cannot be "
                    + (args.length == 0 ? "read" : "written"));
        try {
            return method.invoke(target, args);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            // A runtime exception thrown by the accessor itself is rethrown as it is; any other
            // cause is wrapped in IllegalStateException.
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new IllegalStateException(e.getCause());
        }
    }
}
