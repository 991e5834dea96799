/*
 * A member-less annotation with SOURCE retention, discarded at compile time.
 */
package com.oplus.uclouddata;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UserScope {
}
