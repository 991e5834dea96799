/*
 * Runtime-kept field annotation holding an integer index, zero by default, which can be read
 * through reflection.
 */
package com.oplus.sdp.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ConfigFieldIndex {
    int index() default 0;
}
