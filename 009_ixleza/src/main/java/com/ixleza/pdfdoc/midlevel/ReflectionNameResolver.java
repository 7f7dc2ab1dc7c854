package com.ixleza.pdfdoc.midlevel;

import java.lang.reflect.Method;
import java.util.Arrays;

/** Maps the names in XMP annotation data onto Java method and class names. */
public final class ReflectionNameResolver {
    private ReflectionNameResolver() {
    }

    /**
     * The name of owner's public method that the XMP name stands for: the .NET accessor form
     * "set_Name" is read as "setName", and the case of a public method taking exactly params wins.
     * Without such a method the underscore-free name is returned.
     */
    public static String resolveMethodName(String name, Class<?> owner, Class<?>[] params) {
        // Every underscore is dropped, not just the first: set_Name becomes setName, and a_b_c
        // becomes abc.
        String javaName = name.replace("_", "");
        for (Method method : owner.getMethods()) {
            // Case is ignored, so setname finds setName. Parameter types must match exactly, not
            // by assignability.
            if (method.getName().equalsIgnoreCase(javaName) && Arrays.equals(method.getParameterTypes(), params))
                return method.getName();
        }
        return javaName;
    }

    /** The Java class name of an XMP type name (see TypeNameConverter). */
    public static String resolveClassName(String name) {
        return TypeNameConverter.toJavaTypeName(name);
    }
}
