package com.ixleza.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a getter whose value is written as an XMP property, in the given format. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AtalaXmpProp
{
    /**
     * Empty by default. The format is read at run time, which is why the annotation has RUNTIME
     * retention.
     */
    String format() default "";
}
