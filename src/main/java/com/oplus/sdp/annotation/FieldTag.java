/*
 * Marker annotation, kept at runtime for reflection, that may be placed only on fields.
 */
package com.oplus.sdp.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface FieldTag {
}
