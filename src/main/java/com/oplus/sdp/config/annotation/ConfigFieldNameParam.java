/*
 * Runtime-kept, documented parameter annotation that names a field through fieldName, which is
 * empty unless set.
 */
package com.oplus.sdp.config.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.PARAMETER})
public @interface ConfigFieldNameParam {
    String fieldName() default "";
}
