/*
 * Stores and reads MultiPartUploadInfo rows in the multi_part_upload_info table through Room.
 * Every statement that picks existing rows matches them on absolutePath. Each write opens a
 * transaction, runs one prepared statement, marks success and ends the transaction in a finally
 * block, so a thrown error rolls the write back. insert, delete and queryByKey are suspending
 * calls routed through CoroutinesRoom, while updateField blocks the calling thread. The adapters
 * and the shared statement are built once in the constructor and reused on every call.
 */
package com.oplus.sdp.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import com.oplus.sdp.transfer.model.MultiPartUploadInfo;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class MultiPartUploadDaoImpl implements SyncInfoDao
{
  /**
   * Every adapter and statement is bound to this database, and each method uses it to begin and
   * end its transaction.
   */
  private final RoomDatabase database;

  /**
   * Writes all nine columns. With OR REPLACE, a row that clashes with an existing row on a unique
   * or primary-key column replaces that row instead of failing.
   */
  private final EntityInsertionAdapter<MultiPartUploadInfo> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<MultiPartUploadInfo> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<MultiPartUploadInfo> updateAdapter;

  /**
   * One compiled UPDATE reused across calls. A caller must acquire it, bind both values and
   * release it afterwards.
   */
  private final SharedSQLiteStatement fileIdUpdateStatement;

  public MultiPartUploadDaoImpl(final RoomDatabase __db)
  {
    this.database = __db;
    this.insertionAdapter = new EntityInsertionAdapter<MultiPartUploadInfo>(__db) {
        @Override
        public String createQuery() {
          return "INSERT OR REPLACE INTO `multi_part_upload_info` (`absolutePath`,`fileName`,`lastModified`,`size`,`md5`,`multiPartId`,`fileId`,`fileStatus`,`partNumber`) VALUES (?,?,?,?,?,?,?,?,?)";
        }

        @Override
        public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, MultiPartUploadInfo value) {
          // Placeholders follow the column order of the INSERT list, so index 1 is absolutePath
          // and index 9 is partNumber, and reordering that list means renumbering these binds.
          // Nullable strings go in as SQL NULL because bindString rejects null.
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
          // lastModified, size and partNumber are bound without a null check, and queryByKey reads
          // them back as primitives.
          statement.bindLong(3, value.getLastModified());
          statement.bindLong(4, value.getSize());
          if (value.getMd5() == null)
            statement.bindNull(5);
          else {
            statement.bindString(5, value.getMd5());
          }
          if (value.getMultiPartId() == null)
            statement.bindNull(6);
          else {
            statement.bindString(6, value.getMultiPartId());
          }
          if (value.getFileId() == null)
            statement.bindNull(7);
          else {
            statement.bindString(7, value.getFileId());
          }
          if (value.getFileStatus() == null)
            statement.bindNull(8);
          else {
            statement.bindString(8, value.getFileStatus());
          }
          statement.bindLong(9, value.getPartNumber());
        }
    };
    // Deletes by absolutePath only, so the entity's other fields do not decide which row goes. A
    // null path binds NULL, and since NULL = NULL is not true in SQL, that deletes nothing.
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<MultiPartUploadInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `multi_part_upload_info` WHERE `absolutePath` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, MultiPartUploadInfo value) {
        if (value.getAbsolutePath() == null)
          statement.bindNull(1);
        else
          statement.bindString(1, value.getAbsolutePath());
      }
    };
    // Rewrites every column of the row whose absolutePath equals the entity's own, binding that
    // path twice. For a path /a/b, placeholder 1 sets /a/b and placeholder 10 matches /a/b, so the
    // key is unchanged. With OR REPLACE, if the new values clash with another row's unique column,
    // SQLite removes that other row first.
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<MultiPartUploadInfo>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR REPLACE `multi_part_upload_info` SET `absolutePath` = ?,`fileName` = ?,`lastModified` = ?,`size` = ?,`md5` = ?,`multiPartId` = ?,`fileId` = ?,`fileStatus` = ?,`partNumber` = ? WHERE `absolutePath` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, MultiPartUploadInfo value) {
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
        if (value.getMultiPartId() == null)
          statement.bindNull(6);
        else {
          statement.bindString(6, value.getMultiPartId());
        }
        if (value.getFileId() == null)
          statement.bindNull(7);
        else {
          statement.bindString(7, value.getFileId());
        }
        if (value.getFileStatus() == null)
          statement.bindNull(8);
        else {
          statement.bindString(8, value.getFileStatus());
        }
        statement.bindLong(9, value.getPartNumber());
        if (value.getAbsolutePath() == null)
          statement.bindNull(10);
        else
          statement.bindString(10, value.getAbsolutePath());
      }
    };
    this.fileIdUpdateStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches absolutePath with =, as queryByKey does, so only an exact path updates a row.
        String _query = "UPDATE multi_part_upload_info SET fileId=? WHERE absolutePath = ?";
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
  public Object insert(final MultiPartUploadInfo multiPartUploadInfo, Continuation<? super Unit> $completion)
  {
    // true runs the callable on Room's transaction executor. The returned Object is the suspend
    // result, which may be the coroutine suspension marker rather than Unit.
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the
        // transaction back.
        MultiPartUploadDaoImpl.this.database.beginTransaction();
        try {
          MultiPartUploadDaoImpl.this.insertionAdapter.insert(multiPartUploadInfo);
          MultiPartUploadDaoImpl.this.database.setTransactionSuccessful();

          return Unit.INSTANCE;
        } finally {
          MultiPartUploadDaoImpl.this.database.endTransaction();
        }
      }
    }
    , $completion);
  }

  @Override
  public void updateField(String fileId, String path) {
    // This method blocks rather than going through CoroutinesRoom, and the check throws if it is
    // called from within a suspending Room transaction.
    this.database.assertNotSuspendingTransaction();
    androidx.sqlite.db.SupportSQLiteStatement _stmt = this.fileIdUpdateStatement.acquire();
    // fileId fills placeholder 1, the SET value, and path fills placeholder 2, the WHERE match.
    // Swapping the arguments updates the wrong row or none. A null path matches no row.
    if (fileId == null)
      _stmt.bindNull(1);
    else {
      _stmt.bindString(1, fileId);
    }
    if (path == null)
      _stmt.bindNull(2);
    else {
      _stmt.bindString(2, path);
    }

    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      // Release sits in finally so the shared statement is freed for the next caller even when the
      // update throws.
      this.fileIdUpdateStatement.release(_stmt);
    }
  }

  // Removes the row whose absolutePath matches the given entity.
  @Override
  public Object delete(final MultiPartUploadInfo multiPartUploadInfo, Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        MultiPartUploadDaoImpl.this.database.beginTransaction();
        try {
          // handle runs the DELETE once for this entity and its count of removed rows is
          // discarded, so deleting a path with no row completes without error.
          MultiPartUploadDaoImpl.this.deletionAdapter.handle(multiPartUploadInfo);
          MultiPartUploadDaoImpl.this.database.setTransactionSuccessful();

          return Unit.INSTANCE;
        } finally {
          MultiPartUploadDaoImpl.this.database.endTransaction();
        }
      }
    }
    , $completion);
  }

  @Override
  public Object queryByKey(String key, Continuation<? super MultiPartUploadInfo> $completion) {
    // The path is matched exactly, so only that path's row is found.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM multi_part_upload_info WHERE absolutePath = ?", 1);
    if (key == null)
      _statement.bindNull(1);
    else {
      _statement.bindString(1, key);
    }

    // The signal lets cancelling the calling coroutine abort the running query.
    CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    // false means the read runs outside a transaction.
    return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<MultiPartUploadInfo>() {
      @Override
      public MultiPartUploadInfo call() throws Exception {
        MultiPartUploadInfo _result = null;

        Cursor _cursor = androidx.room.util.DBUtil.query(MultiPartUploadDaoImpl.this.database, _statement, false, null);
        try {
          // Columns are found by name, so the column order of SELECT * does not matter. A missing
          // column throws instead of reading the wrong data.
          int _cursorIndexOfAbsolutePath = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "absolutePath");
          int _cursorIndexOfFileName = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          int _cursorIndexOfLastModified = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "lastModified");
          int _cursorIndexOfSize = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "size");
          int _cursorIndexOfMd5 = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "md5");
          int _cursorIndexOfMultiPartId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "multiPartId");
          int _cursorIndexOfFileId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileId");
          int _cursorIndexOfFileStatus = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "fileStatus");
          int _cursorIndexOfPartNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "partNumber");
          // Only the first row is mapped. When no row matches, moveToFirst returns false and the
          // result stays null.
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
            String _tmpMultiPartId;
            if (_cursor.isNull(_cursorIndexOfMultiPartId)) {
              _tmpMultiPartId = null;
            } else {
              _tmpMultiPartId = _cursor.getString(_cursorIndexOfMultiPartId);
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
            int _tmpPartNumber = _cursor.getInt(_cursorIndexOfPartNumber);
            _result = new MultiPartUploadInfo(_tmpAbsolutePath, _tmpFileName, _tmpLastModified, _tmpSize, _tmpMd5, _tmpMultiPartId, _tmpFileId, _tmpFileStatus, _tmpPartNumber);
          }
          return _result;
        } finally {
          // The cursor and the pooled query are freed in finally even if mapping throws. The query
          // must not be used after release.
          _cursor.close();
          _statement.release();
        }
      }
    }
    , $completion);
  }
}
