/*
 * Immutable settings for opening a database: its name, schema version, the classes that define its
 * tables, and whether logging is on; the three-argument constructor turns logging off.
 */
package com.oplus.sdp.database2;

import kotlin.jvm.internal.Intrinsics;

public final class DatabaseConfig {
    private final Class<?>[] dbTableClasses;
    private final String dbName;
    private final int version;
    private final boolean logEnabled;

    public DatabaseConfig(String dbName, int version, Class<?>[] dbTableClasses, boolean logEnabled) {
        // Only the name and the table-class array are null-checked; version accepts any int,
        // including zero or negative values.
        Intrinsics.checkParameterIsNotNull(dbName, "dbName");
        Intrinsics.checkParameterIsNotNull(dbTableClasses, "dbTableClasses");
        this.logEnabled = logEnabled;
        // The array is kept by reference and getDbTableClasses returns that same array, so later
        // changes to it by any holder show up here.
        this.dbTableClasses = dbTableClasses;
        this.dbName = dbName;
        this.version = version;
    }

    public final String getDbName() {
        return this.dbName;
    }

    public final Class<?>[] getDbTableClasses() {
        return this.dbTableClasses;
    }

    public final int getVersion() {
        return this.version;
    }

    public final boolean isLogEnabled() {
        return this.logEnabled;
    }

    public DatabaseConfig(String dbName, int version, Class<?>[] dbTableClasses) {
        this(dbName, version, dbTableClasses, false);
    }
}
