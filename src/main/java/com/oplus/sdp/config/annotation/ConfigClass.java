/*
 * Runtime-kept type annotation that carries a config code, empty by default, and an integer type,
 * zero by default.
 */
package com.oplus.sdp.config.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface ConfigClass {
    String configCode() default "";

    int type() default 0;
}
