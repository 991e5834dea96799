/*
 * Runtime-retained marker for fields, carrying a column name, a uniqueness flag and the schema
 * version that added the column, which defaults to 1.
 */
package com.oplus.sdp.database3;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface DbColumn {
    String dbColumnName() default "";

    boolean isUnique() default false;

    int addedVersion() default 1;
}
