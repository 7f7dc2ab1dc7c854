package com.ixleza.pdfdoc.midlevel;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks an entry whose values are restricted (to those of the static restricted&lt;Name&gt;()) in restricted documents. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Restricted {
    /**
     * Flags qualifying the restriction; 0 when none are given.
     */
    int flags() default 0;
}
