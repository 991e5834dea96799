/*
 * Runtime-kept, documented method annotation holding a configId string, empty by default, and a
 * nonull flag, false by default.
 */
package com.oplus.sdp.config.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface ConfigMethod {
    String configId() default "";

    boolean nonull() default false;
}
