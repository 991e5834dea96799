/*
 * Immutable holder for the settings used to open a database: its name, schema version, the classes
 * that define its tables, and whether migration runs automatically. The table-class array is
 * stored and returned as the same reference, so a caller's changes to it show through getTables.
 */
package com.oplus.sdp.database4;

import kotlin.jvm.internal.Intrinsics;

/**
 * Configuration data holder for database initialization.
 */
public final class DatabaseConfig {

    private final String dbName;

    private final int version;

    private final Class<?>[] tables;

    private final boolean autoMigrate;

    public DatabaseConfig(String dbName, int version, Class<?>[] dbTableClasses, boolean autoMigrate) {
        Intrinsics.checkParameterIsNotNull(dbName, "dbName");
        Intrinsics.checkParameterIsNotNull(dbTableClasses, "dbTableClasses");
        this.dbName = dbName;
        this.version = version;
        this.tables = dbTableClasses;
        this.autoMigrate = autoMigrate;
    }

    /**
     * The three-argument form leaves autoMigrate false.
     */
    public DatabaseConfig(String dbName, int version, Class<?>[] dbTableClasses) {
        this(dbName, version, dbTableClasses, false);
        Intrinsics.checkParameterIsNotNull(dbName, "dbName");
        Intrinsics.checkParameterIsNotNull(dbTableClasses, "dbTableClasses");
    }

    public String getDbName() {
        return dbName;
    }

    public Class<?>[] getTables() {
        return tables;
    }

    public int getVersion() {
        return version;
    }

    public boolean isAutoMigrate() {
        return autoMigrate;
    }
}
