/*
 * Runtime-retained marker for types, carrying a table name and the schema version that added the
 * table, which defaults to 1.
 */
package com.oplus.sdp.database3;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface DbTable {
    String tableName() default "";

    int addedVersion() default 1;
}
