/*
 * Implements the Room database over one table, service_entity, keyed by service id plus device id.
 * createOpenHelper builds a helper whose delegate creates, drops, validates and opens the schema
 * at version 1, passing each lifecycle event on to the registered callbacks. getServiceDao lazily
 * makes one DAO per database instance. clearAllTables empties the table and then compacts the
 * file, and the invalidation tracker watches service_entity so observers learn of writes.
 */
package com.oplus.servicerepository.repository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import com.oplus.sdp.db.ServiceDao;
import com.oplus.sdp.db.ServiceDaoImpl;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public final class Database_Impl extends Database {

    /**
     * Holds the DAO once created; volatile so a thread that sees a non-null value also sees the
     * fully built object.
     */
    private volatile ServiceDao serviceDao;

    @Override
    public ServiceDao getServiceDao() {
        ServiceDao serviceDao;
        // Fast path without locking once the DAO exists.
        if (this.serviceDao != null) {
            return this.serviceDao;
        }
        synchronized (this) {
            // Checked again under the lock so two threads racing past the first check still create
            // only one ServiceDaoImpl.
            if (this.serviceDao == null) {
                this.serviceDao = new ServiceDaoImpl(this);
            }
            serviceDao = this.serviceDao;
        }
        return serviceDao;
    }

    /**
     * Empties service_entity in one transaction, then checkpoints the WAL and vacuums when no
     * transaction is open.
     */
    @Override
    public void clearAllTables() {
        // Room's main-thread check runs first, because the delete, checkpoint and vacuum below all
        // block the caller.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            db.execSQL("DELETE FROM `service_entity`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; a failed DELETE
            // rolls back and the rows stay.
            super.endTransaction();
            // Runs even after a failure; the FULL checkpoint moves write-ahead-log pages into the
            // main file, and the cursor is closed at once because only the side effect is wanted.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it is skipped while an enclosing
            // transaction is still open.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        HashMap hashMap = new HashMap(0);
        HashMap hashMap2 = new HashMap(0);
        // Both maps are empty, so nothing is redirected or expanded and the tracker observes
        // service_entity alone.
        return new InvalidationTracker(this, hashMap, hashMap2, "service_entity");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 is the schema version; the first hash string must equal the one
        // createAllTables writes into room_master_table, so the two change together with the
        // schema.
        RoomOpenHelper openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase sqliteDatabase) {
                // The composite primary key lets one service id appear once per device; every
                // column is NOT NULL.
                sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `service_entity` (`column_service_id` INTEGER NOT NULL, `column_service_name` TEXT NOT NULL, `column_device_id` TEXT NOT NULL, `column_device_name` TEXT NOT NULL, `column_app_id` TEXT NOT NULL, `column_signature` TEXT NOT NULL, `column_version_code` INTEGER NOT NULL, `column_version_name` TEXT NOT NULL, `column_spec_version` INTEGER NOT NULL, `column_invoke_info` TEXT NOT NULL, `column_deploy_info` TEXT NOT NULL, `column_domain` TEXT NOT NULL, `column_description` TEXT NOT NULL, PRIMARY KEY(`column_service_id`, `column_device_id`))");
                sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Records the schema identity that the helper checks on later opens.
                sqliteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '309190646c02a0379cfae735c64d6d8e')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase sqliteDatabase) {
                sqliteDatabase.execSQL("DROP TABLE IF EXISTS `service_entity`");
                // Runs on destructive migration: after the drop each registered callback gets
                // onDestructiveMigration, and mCallbacks may be null when none were registered,
                // hence the check.
                if (Database_Impl.this.mCallbacks != null) {
                    int size = Database_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) Database_Impl.this.mCallbacks.get(i)).onDestructiveMigration(sqliteDatabase);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase sqliteDatabase) {
                // Forwards first-time creation of the database file to each registered callback.
                if (Database_Impl.this.mCallbacks != null) {
                    int size = Database_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) Database_Impl.this.mCallbacks.get(i)).onCreate(sqliteDatabase);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase sqliteDatabase) {
                // The open database is stored and the invalidation tracker set up before the
                // callbacks run, so queries they issue already go through a ready tracker.
                Database_Impl.this.mDatabase = sqliteDatabase;
                Database_Impl.this.internalInitInvalidationTracker(sqliteDatabase);
                if (Database_Impl.this.mCallbacks != null) {
                    int size = Database_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) Database_Impl.this.mCallbacks.get(i)).onOpen(sqliteDatabase);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase sqliteDatabase) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase sqliteDatabase) {
                // Removes Room's FTS content-sync triggers after any migration; this schema
                // declares no FTS table itself.
                DBUtil.dropFtsSyncTriggers(sqliteDatabase);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase sqliteDatabase) {
                HashMap hashMap = new HashMap(13);
                // The fourth argument is the primary-key position: service id is 1, device id 2,
                // and 0 marks a non-key column, matching PRIMARY KEY(service_id, device_id).
                hashMap.put("column_service_id", new TableInfo.Column("column_service_id", "INTEGER", true, 1, null, 1));
                hashMap.put("column_service_name", new TableInfo.Column("column_service_name", "TEXT", true, 0, null, 1));
                hashMap.put("column_device_id", new TableInfo.Column("column_device_id", "TEXT", true, 2, null, 1));
                hashMap.put("column_device_name", new TableInfo.Column("column_device_name", "TEXT", true, 0, null, 1));
                hashMap.put("column_app_id", new TableInfo.Column("column_app_id", "TEXT", true, 0, null, 1));
                hashMap.put("column_signature", new TableInfo.Column("column_signature", "TEXT", true, 0, null, 1));
                hashMap.put("column_version_code", new TableInfo.Column("column_version_code", "INTEGER", true, 0, null, 1));
                hashMap.put("column_version_name", new TableInfo.Column("column_version_name", "TEXT", true, 0, null, 1));
                hashMap.put("column_spec_version", new TableInfo.Column("column_spec_version", "INTEGER", true, 0, null, 1));
                hashMap.put("column_invoke_info", new TableInfo.Column("column_invoke_info", "TEXT", true, 0, null, 1));
                hashMap.put("column_deploy_info", new TableInfo.Column("column_deploy_info", "TEXT", true, 0, null, 1));
                hashMap.put("column_domain", new TableInfo.Column("column_domain", "TEXT", true, 0, null, 1));
                hashMap.put("column_description", new TableInfo.Column("column_description", "TEXT", true, 0, null, 1));
                // Expects no foreign keys and no indices; TableInfo.read builds the same
                // description from the file's actual table.
                TableInfo expected = new TableInfo("service_entity", hashMap, new HashSet(0), new HashSet(0));
                TableInfo found = TableInfo.read(sqliteDatabase, "service_entity");
                // A differing column type, nullability or key position fails validation, and the
                // message prints both descriptions.
                if (expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "service_entity(com.oplus.servicerepository.repository.model.ServiceEntity).\n Expected:\n" + expected + "\n Found:\n" + found);
            }
        }, "309190646c02a0379cfae735c64d6d8e", "1dd2bd123968845e4587f336a2273b2d");
        // A null configuration.name gives an in-memory database; openCallback receives the create,
        // upgrade and open events.
        SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(openCallback)
                .build();
        return configuration.sqliteOpenHelperFactory.create(sqliteConfig);
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        // Maps the DAO class to the type converters it needs, as Room requires for each DAO.
        hashMap.put(ServiceDao.class, ServiceDaoImpl.getRequiredConverters());
        return hashMap;
    }
}
