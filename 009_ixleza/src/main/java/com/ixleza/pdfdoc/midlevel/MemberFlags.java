package com.ixleza.pdfdoc.midlevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a getter as a PDF dictionary entry, named after the getter. Flags: 1 written as
 * an indirect reference, 2 written by writeCustomProperty, 4 optional (written only when
 * it differs from the static default&lt;Name&gt;() value), 8 a string written as a name,
 * 512 an enum (or enum set) written as its number (or bits).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MemberFlags {
    /**
     * Flags add up: 12 is an optional string written as a name, and 516 is an optional enum
     * written as its number.
     */
    int flags() default 0;

    // the PDF version that introduced the entry
    double version() default 0;

    Class<?> elementClass() default Object.class;
}
