/*
 * Marker annotation, kept at runtime, that ExcludeStrategy reads to leave types and fields out of
 * Gson processing.
 */
package com.oplus.uclouddata.utils.gson.ext;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.FIELD})
public @interface Exclude {
}
