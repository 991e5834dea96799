/*
 * Persists UploadInfo rows in the upload_info table through Room and matches rows by absolutePath
 * for lookup, deletion and update. findByPath, insert, deleteByPath and update suspend and go
 * through CoroutinesRoom. updateDirect runs the same update as update but blocks the caller. Each
 * write runs its one statement in a transaction that commits only once setTransactionSuccessful
 * has been reached. The shared delete statement and every pooled query are released in a finally
 * block.
 */
package com.oplus.sdp.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import com.oplus.sdp.transfer.model.UploadInfo;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class UploadInfoDaoImpl
  implements UploadInfoDao
{
  private final RoomDatabase database;

  /**
   * Writes all seven columns. With OR REPLACE, a row that clashes on a unique or primary-key
   * column replaces the existing row instead of failing.
   */
  private final EntityInsertionAdapter<UploadInfo> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<UploadInfo> updateAdapter;

  private final SharedSQLiteStatement deleteStatement;

  public UploadInfoDaoImpl(final RoomDatabase __db)
  {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<UploadInfo>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `upload_info` (`absolutePath`,`fileName`,`lastModified`,`size`,`md5`,`fileId`,`fileStatus`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, UploadInfo value) {
        // Placeholders follow the column list, absolutePath at 1 through fileStatus at 7. Nullable
        // strings go in as SQL NULL because bindString rejects null.
        if (value.getAbsolutePath() == null)
          statement.bindNull(1);
        else
          statement.bindString(1, value.getAbsolutePath());
        if (value.getFileName() == null)
          statement.bindNull(2);
        else {
          statement.bindString(2, value.getFileName());
        }
        // lastModified and size are bound without a null check, and findByPath reads them back as
        // primitives.
        statement.bindLong(3, value.getLastModified());
        statement.bindLong(4, value.getSize());
        if (value.getMd5() == null)
          statement.bindNull(5);
        else {
          statement.bindString(5, value.getMd5());
        }
        if (value.getFileId() == null)
          statement.bindNull(6);
        else {
          statement.bindString(6, value.getFileId());
        }
        if (value.getFileStatus() == null)
          statement.bindNull(7);
        else
          statement.bindString(7, value.getFileStatus());
      }
    };
    // Rewrites every column of the row whose absolutePath equals the entity's own. For a path
    // /a/b, placeholder 1 sets /a/b and placeholder 8 matches /a/b, so the key is unchanged. With
    // OR REPLACE, new values that clash with another row's unique column remove that other row.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<UploadInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `upload_info` SET `absolutePath` = ?,`fileName` = ?,`lastModified` = ?,`size` = ?,`md5` = ?,`fileId` = ?,`fileStatus` = ? WHERE `absolutePath` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, UploadInfo value) {
        if (value.getAbsolutePath() == null)
          statement.bindNull(1);
        else {
          statement.bindString(1, value.getAbsolutePath());
        }
        if (value.getFileName() == null)
          statement.bindNull(2);
        else {
          statement.bindString(2, value.getFileName());
        }
        statement.bindLong(3, value.getLastModified());
        statement.bindLong(4, value.getSize());
        if (value.getMd5() == null)
          statement.bindNull(5);
        else {
          statement.bindString(5, value.getMd5());
        }
        if (value.getFileId() == null)
          statement.bindNull(6);
        else {
          statement.bindString(6, value.getFileId());
        }
        if (value.getFileStatus() == null)
          statement.bindNull(7);
        else {
          statement.bindString(7, value.getFileStatus());
        }
        if (value.getAbsolutePath() == null)
          statement.bindNull(8);
        else
          statement.bindString(8, value.getAbsolutePath());
      }
    };
    // Compiled once and handed out by acquire. deleteByPath acquires and releases it inside its
    // callable.
    this.deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The path is matched exactly, so one call removes only that path's row.
        String _query = "DELETE FROM upload_info WHERE absolutePath = ?";
        return _query;
      }
    };
  }

  /**
   * Returns an immutable empty list, so no extra classes are declared for this DAO.
   */
  public static List<Class<?>> requiredClasses()
  {
    return Collections.emptyList();
  }

  @Override
  public Object findByPath(String path, Continuation<? super UploadInfo> $completion) {
    // This uses the same exact matching as deletion. When several rows match, only the first is
    // returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM upload_info WHERE absolutePath = ?", 1);
    // A null path binds NULL, which = never matches, so the result is null.
    if (path == null)
      _statement.bindNull(1);
    else {
      _statement.bindString(1, path);
    }

    // The signal lets cancelling the calling coroutine abort the running query. false in the call
    // below keeps the read outside a transaction.
    CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<UploadInfo>() {
      @Override
      public UploadInfo call() throws Exception {
        UploadInfo _result = null;

        Cursor _cursor = androidx.room.util.DBUtil.query(UploadInfoDaoImpl.this.database, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter. A missing
          // column throws.
          int _cursorIndexOfAbsolutePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "absolutePath");
          int _cursorIndexOfFileName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          int _cursorIndexOfLastModified = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
          int _cursorIndexOfSize = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          int _cursorIndexOfMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
          int _cursorIndexOfFileId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
          int _cursorIndexOfFileStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
          // With no matching row, moveToFirst returns false and the method yields null.
          if (_cursor.moveToFirst()) {
            String _tmpAbsolutePath;
            if (_cursor.isNull(_cursorIndexOfAbsolutePath)) {
              _tmpAbsolutePath = null;
            } else {
              _tmpAbsolutePath = _cursor.getString(_cursorIndexOfAbsolutePath);
            }
            String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            // Numeric columns are read without a null check, and Android's cursor gives 0 for a
            // NULL value there.
            long _tmpLastModified = _cursor.getLong(_cursorIndexOfLastModified);
            long _tmpSize = _cursor.getLong(_cursorIndexOfSize);
            String _tmpMd5;
            if (_cursor.isNull(_cursorIndexOfMd5)) {
              _tmpMd5 = null;
            } else {
              _tmpMd5 = _cursor.getString(_cursorIndexOfMd5);
            }
            String _tmpFileId;
            if (_cursor.isNull(_cursorIndexOfFileId)) {
              _tmpFileId = null;
            } else {
              _tmpFileId = _cursor.getString(_cursorIndexOfFileId);
            }
            String _tmpFileStatus;
            if (_cursor.isNull(_cursorIndexOfFileStatus)) {
              _tmpFileStatus = null;
            } else {
              _tmpFileStatus = _cursor.getString(_cursorIndexOfFileStatus);
            }
            _result = new UploadInfo(_tmpAbsolutePath, _tmpFileName, _tmpLastModified, _tmpSize, _tmpMd5, _tmpFileId, _tmpFileStatus);
          }
          return _result;
        } finally {
          // The cursor and the pooled query are freed in finally even if mapping throws.
          _cursor.close();
          _statement.release();
        }
      }
    }
    , $completion);
  }

  @Override
  public Object insert(final UploadInfo uploadInfo, Continuation<? super Unit> $completion) {
    // true runs the callable on Room's transaction executor. The Object returned may be the
    // coroutine suspension marker rather than Unit.
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, success is never marked and endTransaction rolls the transaction back.
        UploadInfoDaoImpl.this.database.beginTransaction();
        try {
          UploadInfoDaoImpl.this.insertionAdapter.insert(uploadInfo);
          UploadInfoDaoImpl.this.database.setTransactionSuccessful();

          return Unit.INSTANCE;
        } finally {
          UploadInfoDaoImpl.this.database.endTransaction();
        }
      }
    }
    , $completion);
  }

  @Override
  public Object deleteByPath(final String path, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired, bound, executed and released all within the callable, on the
        // thread that runs the transaction.
        androidx.sqlite.db.SupportSQLiteStatement _stmt = UploadInfoDaoImpl.this.deleteStatement.acquire();
        if (path == null)
          _stmt.bindNull(1);
        else {
          _stmt.bindString(1, path);
        }
        UploadInfoDaoImpl.this.database.beginTransaction();
        try {
          // The number of removed rows is not checked, so deleting a path with no row completes
          // normally.
          _stmt.executeUpdateDelete();
          UploadInfoDaoImpl.this.database.setTransactionSuccessful();

          return Unit.INSTANCE;
        } finally {
          UploadInfoDaoImpl.this.database.endTransaction();
          UploadInfoDaoImpl.this.deleteStatement.release(_stmt);
        }
      }
    }
    , $completion);
  }

  @Override
  public Object update(final UploadInfo uploadInfo, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        UploadInfoDaoImpl.this.database.beginTransaction();
        try {
          // If no row has this absolutePath, handle changes nothing and inserts no row.
          UploadInfoDaoImpl.this.updateAdapter.handle(uploadInfo);
          UploadInfoDaoImpl.this.database.setTransactionSuccessful();

          return Unit.INSTANCE;
        } finally {
          UploadInfoDaoImpl.this.database.endTransaction();
        }
      }
    }
    , $completion);
  }

  @Override
  public void updateDirect(UploadInfo info) {
    // This is the blocking form of update and uses the same adapter. The check throws when it is
    // called from within a suspending Room transaction.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.updateAdapter.handle(info);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }
}
