/*
 * Concrete AppDatabase that defines five tables at schema version 1, checks the on-disk schema
 * against them, and creates DAO implementations on demand. createOpenHelper wires a RoomOpenHelper
 * delegate into the configured SQLite helper factory; the delegate creates tables on first open,
 * validates them on later opens and starts invalidation tracking when the database opens. Each DAO
 * getter builds its implementation once under this object's monitor and passes this database to
 * it. clearAllTables empties every table in one transaction and then compacts the file.
 */
package com.oplus.owork.core.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import com.oplus.sdp.dao.DocsInfoDao;
import com.oplus.sdp.dao.DocsInfoDaoImpl;
import com.oplus.sdp.dao.DownloadInfoDao;
import com.oplus.sdp.dao.DownloadInfoDaoImpl;
import com.oplus.sdp.dao.MultiPartUploadDaoImpl;
import com.oplus.sdp.dao.MultiPartUrlDao;
import com.oplus.sdp.dao.MultiPartUrlDaoImpl;
import com.oplus.sdp.dao.SyncInfoDao;
import com.oplus.sdp.dao.UploadInfoDao;
import com.oplus.sdp.dao.UploadInfoDaoImpl;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * One lazily created DAO per field; volatile so the unlocked null check in each getter sees a
   * completely constructed object.
   */
  private volatile DownloadInfoDao downloadDao;

  private volatile UploadInfoDao uploadDao;

  private volatile SyncInfoDao multiPartUploadDao;

  private volatile MultiPartUrlDao multiPartUrlDao;

  private volatile DocsInfoDao docsDao;

  @Override
  public void clearAllTables() {
    // Room throws here when called on the main thread unless main-thread queries were allowed on
    // the builder.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All five deletes share one transaction, so a failure part-way leaves every table as it
      // was.
      super.beginTransaction();
      // No table declares foreign keys, so the order of these deletes does not change the result.
      _db.execSQL("DELETE FROM `download_info`");
      _db.execSQL("DELETE FROM `upload_info`");
      _db.execSQL("DELETE FROM `multi_part_upload_info`");
      _db.execSQL("DELETE FROM `multi_part_url`");
      _db.execSQL("DELETE FROM `docs_info`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even when a delete throws; if setTransactionSuccessful was not reached, ending the
      // transaction rolls the deletes back.
      super.endTransaction();
      // Forces a full write-ahead-log checkpoint so freed pages reach the main file before
      // vacuuming; the cursor is closed at once since only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so compaction is skipped while a caller's
      // outer transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DocsInfoDao getDocsDao() {
    // Fast path without locking once the DAO exists.
    if (docsDao != null) {
      return docsDao;
    } else {
      // All five getters lock the same database object; the second null check stops two waiting
      // threads from each building a DAO.
      synchronized(this) {
        if(docsDao == null) {
          docsDao = new DocsInfoDaoImpl(this);
        }
        return docsDao;
      }
    }
  }

  @Override
  public DownloadInfoDao getDownloadDao() {
    if (downloadDao != null) {
      return downloadDao;
    } else {
      synchronized(this) {
        if(downloadDao == null) {
          downloadDao = new DownloadInfoDaoImpl(this);
        }
        return downloadDao;
      }
    }
  }

  @Override
  public SyncInfoDao getMultiPartUploadDao() {
    if (multiPartUploadDao != null) {
      return multiPartUploadDao;
    } else {
      synchronized(this) {
        if(multiPartUploadDao == null) {
          multiPartUploadDao = new MultiPartUploadDaoImpl(this);
        }
        return multiPartUploadDao;
      }
    }
  }

  @Override
  public MultiPartUrlDao getMultiPartUrlDao() {
    if (multiPartUrlDao != null) {
      return multiPartUrlDao;
    } else {
      synchronized(this) {
        if(multiPartUrlDao == null) {
          multiPartUrlDao = new MultiPartUrlDaoImpl(this);
        }
        return multiPartUrlDao;
      }
    }
  }

  @Override
  public UploadInfoDao getUploadDao() {
    if (uploadDao != null) {
      return uploadDao;
    } else {
      synchronized(this) {
        if(uploadDao == null) {
          uploadDao = new UploadInfoDaoImpl(this);
        }
        return uploadDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no full-text shadow tables and no views, so both maps stay empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Tables whose writes notify observers; the names must match the CREATE TABLE statements below
    // or changes to a table go unreported.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "download_info","upload_info","multi_part_upload_info","multi_part_url","docs_info");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration configuration) {
    // The 1 is the schema version Room compares with the version stored in the file to decide
    // between creating, opening and migrating.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every NOT NULL column here must appear with notNull true in onValidateSchema, and each
        // key column with key position 1, or validation fails on the next open.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `download_info` (`fileId` TEXT NOT NULL, `path` TEXT, `contentLength` INTEGER NOT NULL, `currentLength` INTEGER NOT NULL, `status` INTEGER NOT NULL, `lastRefreshTime` INTEGER NOT NULL, PRIMARY KEY(`fileId`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `upload_info` (`absolutePath` TEXT NOT NULL, `fileName` TEXT NOT NULL, `lastModified` INTEGER NOT NULL, `size` INTEGER NOT NULL, `md5` TEXT, `fileId` TEXT, `fileStatus` TEXT NOT NULL, PRIMARY KEY(`absolutePath`))");
        // Same columns as upload_info plus multiPartId and partNumber, keyed by absolutePath, so
        // each path holds at most one row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `multi_part_upload_info` (`absolutePath` TEXT NOT NULL, `fileName` TEXT NOT NULL, `lastModified` INTEGER NOT NULL, `size` INTEGER NOT NULL, `md5` TEXT, `multiPartId` TEXT, `fileId` TEXT, `fileStatus` TEXT NOT NULL, `partNumber` INTEGER NOT NULL, PRIMARY KEY(`absolutePath`))");
        // Unlike the other tables, rows are keyed by an auto-incremented id, so several rows may
        // share a multiPartId; AUTOINCREMENT also stops SQLite from reusing ids of deleted rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `multi_part_url` (`multiPartId` TEXT, `seqNumber` INTEGER NOT NULL, `startRange` INTEGER NOT NULL, `endRange` INTEGER NOT NULL, `eTag` TEXT NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `docs_info` (`relationId` TEXT NOT NULL, `filePath` TEXT NOT NULL, `originFileId` TEXT NOT NULL, `docVersion` INTEGER NOT NULL, `lastVersionFileId` TEXT NOT NULL, `fileStatus` TEXT NOT NULL, PRIMARY KEY(`relationId`))");
        // Room's bookkeeping table, holding a single fixed row with the schema identity hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This value must equal the first hash passed to RoomOpenHelper; Room compares the stored
        // one on each open and rejects the file when they differ.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '7ff883507087a2d566c8f875ab954a04')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Used for a destructive migration; after every table is dropped Room rebuilds them
        // through createAllTables.
        _db.execSQL("DROP TABLE IF EXISTS `download_info`");
        _db.execSQL("DROP TABLE IF EXISTS `upload_info`");
        _db.execSQL("DROP TABLE IF EXISTS `multi_part_upload_info`");
        _db.execSQL("DROP TABLE IF EXISTS `multi_part_url`");
        _db.execSQL("DROP TABLE IF EXISTS `docs_info`");
        // mCallbacks holds callbacks registered on the builder and may be null when none were
        // added.
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before the tracker is set up and before callbacks run, so anything they trigger
        // finds the open database.
        mDatabase = _db;
        // Installs invalidation tracking on this connection before builder callbacks see it.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int i = 0, size = mCallbacks.size(); i < size; i++) {
            mCallbacks.get(i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // Removes full-text-search sync triggers after a migration; this schema declares no such
        // tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, SQL type, notNull, primary key position (0 when outside the
        // key) and default; for example fileId is TEXT, non-null and position 1, matching PRIMARY
        // KEY(`fileId`), while path is nullable with position 0.
        final HashMap<String, TableInfo.Column> _columnsDownloadInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsDownloadInfo.put("fileId", new TableInfo.Column("fileId", "TEXT", true, 1, null, 1));
        _columnsDownloadInfo.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, 1));
        _columnsDownloadInfo.put("contentLength", new TableInfo.Column("contentLength", "INTEGER", true, 0, null, 1));
        _columnsDownloadInfo.put("currentLength", new TableInfo.Column("currentLength", "INTEGER", true, 0, null, 1));
        _columnsDownloadInfo.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        _columnsDownloadInfo.put("lastRefreshTime", new TableInfo.Column("lastRefreshTime", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDownloadInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDownloadInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDownloadInfo = new TableInfo("download_info", _columnsDownloadInfo, _foreignKeysDownloadInfo, _indicesDownloadInfo);
        // Reads the live schema from SQLite; any difference in columns, types, nullability or keys
        // stops validation at the first mismatching table.
        final TableInfo _existingDownloadInfo = TableInfo.read(_db, "download_info");
        if (!_infoDownloadInfo.equals(_existingDownloadInfo)) {
          // The message names the table and its model class and prints both descriptions so the
          // differing column can be found; a false result makes Room fail the open.
          return new RoomOpenHelper.ValidationResult(false, "download_info(com.oplus.owork.core.database.model.DownloadInfo).\n"
                  + " Expected:\n" + _infoDownloadInfo + "\n"
                  + " Found:\n" + _existingDownloadInfo);
        }
        // Seven columns keyed by absolutePath; md5 and fileId are the only nullable ones.
        final HashMap<String, TableInfo.Column> _columnsUploadInfo = new HashMap<String, TableInfo.Column>(7);
        _columnsUploadInfo.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 1, null, 1));
        _columnsUploadInfo.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, 1));
        _columnsUploadInfo.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, 1));
        _columnsUploadInfo.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        _columnsUploadInfo.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
        _columnsUploadInfo.put("fileId", new TableInfo.Column("fileId", "TEXT", false, 0, null, 1));
        _columnsUploadInfo.put("fileStatus", new TableInfo.Column("fileStatus", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUploadInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUploadInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUploadInfo = new TableInfo("upload_info", _columnsUploadInfo, _foreignKeysUploadInfo, _indicesUploadInfo);
        final TableInfo _existingUploadInfo = TableInfo.read(_db, "upload_info");
        if (!_infoUploadInfo.equals(_existingUploadInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "upload_info(com.oplus.owork.core.database.model.UploadInfo).\n"
                  + " Expected:\n" + _infoUploadInfo + "\n"
                  + " Found:\n" + _existingUploadInfo);
        }
        // Nine columns keyed by absolutePath; md5, multiPartId and fileId are nullable, partNumber
        // is not.
        final HashMap<String, TableInfo.Column> _columnsMultiPartUploadInfo = new HashMap<String, TableInfo.Column>(9);
        _columnsMultiPartUploadInfo.put("absolutePath", new TableInfo.Column("absolutePath", "TEXT", true, 1, null, 1));
        _columnsMultiPartUploadInfo.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, 1));
        _columnsMultiPartUploadInfo.put("lastModified", new TableInfo.Column("lastModified", "INTEGER", true, 0, null, 1));
        _columnsMultiPartUploadInfo.put("size", new TableInfo.Column("size", "INTEGER", true, 0, null, 1));
        _columnsMultiPartUploadInfo.put("md5", new TableInfo.Column("md5", "TEXT", false, 0, null, 1));
        _columnsMultiPartUploadInfo.put("multiPartId", new TableInfo.Column("multiPartId", "TEXT", false, 0, null, 1));
        _columnsMultiPartUploadInfo.put("fileId", new TableInfo.Column("fileId", "TEXT", false, 0, null, 1));
        _columnsMultiPartUploadInfo.put("fileStatus", new TableInfo.Column("fileStatus", "TEXT", true, 0, null, 1));
        _columnsMultiPartUploadInfo.put("partNumber", new TableInfo.Column("partNumber", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMultiPartUploadInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMultiPartUploadInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMultiPartUploadInfo = new TableInfo("multi_part_upload_info", _columnsMultiPartUploadInfo, _foreignKeysMultiPartUploadInfo, _indicesMultiPartUploadInfo);
        final TableInfo _existingMultiPartUploadInfo = TableInfo.read(_db, "multi_part_upload_info");
        if (!_infoMultiPartUploadInfo.equals(_existingMultiPartUploadInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "multi_part_upload_info(com.oplus.owork.core.database.model.MultiPartUploadInfo).\n"
                  + " Expected:\n" + _infoMultiPartUploadInfo + "\n"
                  + " Found:\n" + _existingMultiPartUploadInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsMultiPartUrl = new HashMap<String, TableInfo.Column>(6);
        _columnsMultiPartUrl.put("multiPartId", new TableInfo.Column("multiPartId", "TEXT", false, 0, null, 1));
        _columnsMultiPartUrl.put("seqNumber", new TableInfo.Column("seqNumber", "INTEGER", true, 0, null, 1));
        _columnsMultiPartUrl.put("startRange", new TableInfo.Column("startRange", "INTEGER", true, 0, null, 1));
        _columnsMultiPartUrl.put("endRange", new TableInfo.Column("endRange", "INTEGER", true, 0, null, 1));
        _columnsMultiPartUrl.put("eTag", new TableInfo.Column("eTag", "TEXT", true, 0, null, 1));
        // id is non-null with key position 1 even though SQLite assigns it, matching INTEGER
        // PRIMARY KEY AUTOINCREMENT NOT NULL; multiPartId is this table's only nullable column.
        _columnsMultiPartUrl.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMultiPartUrl = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMultiPartUrl = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMultiPartUrl = new TableInfo("multi_part_url", _columnsMultiPartUrl, _foreignKeysMultiPartUrl, _indicesMultiPartUrl);
        final TableInfo _existingMultiPartUrl = TableInfo.read(_db, "multi_part_url");
        if (!_infoMultiPartUrl.equals(_existingMultiPartUrl)) {
          return new RoomOpenHelper.ValidationResult(false, "multi_part_url(com.oplus.owork.core.database.model.MultiPartUrl).\n"
                  + " Expected:\n" + _infoMultiPartUrl + "\n"
                  + " Found:\n" + _existingMultiPartUrl);
        }
        // Every docs_info column is non-null, with relationId as the key.
        final HashMap<String, TableInfo.Column> _columnsDocsInfo = new HashMap<String, TableInfo.Column>(6);
        _columnsDocsInfo.put("relationId", new TableInfo.Column("relationId", "TEXT", true, 1, null, 1));
        _columnsDocsInfo.put("filePath", new TableInfo.Column("filePath", "TEXT", true, 0, null, 1));
        _columnsDocsInfo.put("originFileId", new TableInfo.Column("originFileId", "TEXT", true, 0, null, 1));
        _columnsDocsInfo.put("docVersion", new TableInfo.Column("docVersion", "INTEGER", true, 0, null, 1));
        _columnsDocsInfo.put("lastVersionFileId", new TableInfo.Column("lastVersionFileId", "TEXT", true, 0, null, 1));
        _columnsDocsInfo.put("fileStatus", new TableInfo.Column("fileStatus", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDocsInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDocsInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDocsInfo = new TableInfo("docs_info", _columnsDocsInfo, _foreignKeysDocsInfo, _indicesDocsInfo);
        final TableInfo _existingDocsInfo = TableInfo.read(_db, "docs_info");
        if (!_infoDocsInfo.equals(_existingDocsInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "docs_info(com.oplus.owork.core.database.model.DocsInfo).\n"
                  + " Expected:\n" + _infoDocsInfo + "\n"
                  + " Found:\n" + _existingDocsInfo);
        }
        // Reached only when all five tables match their expected descriptions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "7ff883507087a2d566c8f875ab954a04", "ef18d0705d284532b71e7db08a0fd480");
    // The helper opens the file named in the configuration, "owork_db" when built by
    // AppDatabase.Companion, and routes create, upgrade and open events into the delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // Uses whichever SupportSQLiteOpenHelper.Factory the builder configured, by default the
    // framework SQLite one.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are declared, so any version change has to be handled by migrations or a
    // fallback set on the builder.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // Empty because no auto-migration needs a spec class.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type converter classes its implementation declares; Room
    // checks when the database is built that each listed converter was supplied.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(DownloadInfoDao.class, DownloadInfoDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UploadInfoDao.class, UploadInfoDaoImpl.requiredClasses());
    // Keyed by SyncInfoDao, the type getMultiPartUploadDao returns, with converters from
    // MultiPartUploadDaoImpl.
    _typeConvertersMap.put(SyncInfoDao.class, MultiPartUploadDaoImpl.requiredClasses());
    _typeConvertersMap.put(MultiPartUrlDao.class, MultiPartUrlDaoImpl.requiredClasses());
    _typeConvertersMap.put(DocsInfoDao.class, DocsInfoDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
