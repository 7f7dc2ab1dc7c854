package com.ixleza.pdfdoc.midlevel;

import com.ixleza.products.AtalaInternal;

import java.lang.reflect.Field;

/**
 * Finds members by name for the classes that are filled by reflection.
 */
@AtalaInternal
public final class ReflectionUtils {
    private ReflectionUtils() {
    }

    // the name of the public field that matches the name, ignoring case; the name itself if none does
    public static String getFieldName(Class<?> type, String name) {
        // Only public fields, inherited ones included. When several match ignoring case, the first
        // found wins, and getFields gives them in no set order.
        for (Field field : type.getFields())
            if (field.getName().equalsIgnoreCase(name))
                return field.getName();
        return name;
    }

    // the name of the public method that matches the name, ignoring case, and takes the given parameters; the name itself if none does
    public static String findMethodName(String name, Class<?> type, Class<?>[] parameterTypes) {
        // Underscores are kept, unlike in ReflectionNameResolver, so set_Name finds no setName
        // method.
        for (java.lang.reflect.Method method : type.getMethods())
            if (method.getName().equalsIgnoreCase(name) && java.util.Arrays.equals(method.getParameterTypes(), parameterTypes))
                return method.getName();
        return name;
    }
}
