/*
 * Persists MultiPartUrl rows in the multi_part_url table through Room; each row holds a
 * multiPartId, a seqNumber, a start and end range and an eTag. insert, updateETag and
 * deleteByMultiPartId block the caller and each wrap one statement in a transaction.
 * findByMultiPartId and findBySeqNumber are suspending reads through CoroutinesRoom. The queries
 * spell the table MULTI_PART_URL and the insert spells it multi_part_url, which SQLite treats as
 * one table because table names ignore case. The delete and both finds select by multiPartId with
 * LIKE, while updateETag uses =.
 */
package com.oplus.sdp.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import com.oplus.sdp.transfer.model.MultiPartUrl;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class MultiPartUrlDaoImpl
  implements MultiPartUrlDao
{
  private final RoomDatabase database;

  private final EntityInsertionAdapter<MultiPartUrl> insertionAdapter;

  private final SharedSQLiteStatement updateETagStatement;

  private final SharedSQLiteStatement deleteStatement;

  public MultiPartUrlDaoImpl(final RoomDatabase __db)
  {
    this.database = __db;
    // nullif(?, 0) stores NULL when getId() is 0, so if the id column is an auto-assigned integer
    // key, SQLite picks the id for a new entity. A non-zero id names that exact row, and with OR
    // REPLACE it overwrites the row on a key clash.
    this.insertionAdapter = new EntityInsertionAdapter<MultiPartUrl>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `multi_part_url` (`multiPartId`,`seqNumber`,`startRange`,`endRange`,`eTag`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, MultiPartUrl value) {
        if (value.getMultiPartId() == null)
          statement.bindNull(1);
        else
          statement.bindString(1, value.getMultiPartId());
        // seqNumber, startRange and endRange are bound without null checks, and the finds read
        // them back as primitives.
        statement.bindLong(2, value.getSeqNumber());
        statement.bindLong(3, value.getStartRange());
        statement.bindLong(4, value.getEndRange());
        if (value.getETag() == null)
          statement.bindNull(5);
        else
          statement.bindString(5, value.getETag());
        statement.bindLong(6, value.getId());
      }
    };
    // Uses = for both keys, so only the exact multiPartId and seqNumber pair gets the new eTag. A
    // null multiPartId matches nothing.
    this.updateETagStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE MULTI_PART_URL SET eTag=? WHERE multiPartId = ? AND seqNumber = ?";
      }
    };
    // With LIKE, % and _ in the id act as wildcards and ASCII letter case is ignored by default.
    // Deleting ab_1 therefore also removes rows for abX1 and AB_1.
    this.deleteStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM MULTI_PART_URL WHERE multiPartId LIKE ?";
      }
    };
  }

  /**
   * Returns an immutable empty list, so no extra classes are declared for this DAO.
   */
  public static List<Class<?>> requiredClasses() {
    return Collections.emptyList();
  }

  @Override
  public void insert(MultiPartUrl multiPartUrl) {
    // This write blocks, and the check throws if it is called from within a suspending Room
    // transaction. A failed insert rolls back because success is never marked.
    this.database.assertNotSuspendingTransaction();
    this.database.beginTransaction();
    try {
      this.insertionAdapter.insert(multiPartUrl);
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
    }
  }

  @Override
  public void updateETag(String eTag, String multiPartId, int seqNumber) {
    this.database.assertNotSuspendingTransaction();
    // The shared statement is acquired before binding and released in finally, so the single
    // compiled UPDATE is free for the next call even if execution throws.
    androidx.sqlite.db.SupportSQLiteStatement _stmt = this.updateETagStatement.acquire();
    // Placeholders follow the SQL text: eTag first as the SET value, then multiPartId and
    // seqNumber for the WHERE. This is also the parameter order of the method.
    if (eTag == null)
      _stmt.bindNull(1);
    else {
      _stmt.bindString(1, eTag);
    }
    if (multiPartId == null)
      _stmt.bindNull(2);
    else {
      _stmt.bindString(2, multiPartId);
    }
    _stmt.bindLong(3, seqNumber);
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.updateETagStatement.release(_stmt);
    }
  }

  @Override
  public void deleteByMultiPartId(String multiPartId) {
    this.database.assertNotSuspendingTransaction();
    // The id is bound as a LIKE pattern, with the wildcard and case rules noted on the statement.
    androidx.sqlite.db.SupportSQLiteStatement _stmt = this.deleteStatement.acquire();
    if (multiPartId == null)
      _stmt.bindNull(1);
    else {
      _stmt.bindString(1, multiPartId);
    }
    this.database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.database.setTransactionSuccessful();
    } finally {
      this.database.endTransaction();
      this.deleteStatement.release(_stmt);
    }
  }

  @Override
  public Object findByMultiPartId(String multiPartId, Continuation<? super List<MultiPartUrl>> $completion) {
    // Collects every row whose multiPartId matches the argument as a LIKE pattern. There is no
    // ORDER BY, so row order is not fixed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MULTI_PART_URL WHERE multiPartId LIKE ?", 1);
    if (multiPartId == null)
      _statement.bindNull(1);
    else {
      _statement.bindString(1, multiPartId);
    }

    CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<List<MultiPartUrl>>() {
      @Override
      public List<MultiPartUrl> call() throws Exception {
        Cursor _cursor = androidx.room.util.DBUtil.query(MultiPartUrlDaoImpl.this.database, _statement, false, null);
        try {
          int _cursorIndexOfMultiPartId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "multiPartId");
          int _cursorIndexOfSeqNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "seqNumber");
          int _cursorIndexOfStartRange = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startRange");
          int _cursorIndexOfEndRange = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endRange");
          int _cursorIndexOfETag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "eTag");
          int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // The list is presized to the row count. With no rows the method yields an empty list,
          // never null.
          List<MultiPartUrl> _result = new ArrayList<>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            String _tmpMultiPartId;
            if (_cursor.isNull(_cursorIndexOfMultiPartId))
              _tmpMultiPartId = null;
            else {
              _tmpMultiPartId = _cursor.getString(_cursorIndexOfMultiPartId);
            }
            int _tmpSeqNumber = _cursor.getInt(_cursorIndexOfSeqNumber);
            long _tmpStartRange = _cursor.getLong(_cursorIndexOfStartRange);
            long _tmpEndRange = _cursor.getLong(_cursorIndexOfEndRange);
            String _tmpETag;
            if (_cursor.isNull(_cursorIndexOfETag))
              _tmpETag = null;
            else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag);
            }
            // The constructor takes only five values, so the row id is set afterwards. Without
            // setId the entity would not carry the id from the row.
            MultiPartUrl _item = new MultiPartUrl(_tmpMultiPartId, _tmpSeqNumber, _tmpStartRange, _tmpEndRange, _tmpETag);
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }
    , $completion);
  }

  @Override
  public Object findBySeqNumber(String multiPartId, int seqNumber, Continuation<? super MultiPartUrl> $completion) {
    // seqNumber LIKE ? compares both sides as text. Binding 3 matches only a stored 3, because an
    // integer's text holds no wildcard, while multiPartId still matches as a pattern.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MULTI_PART_URL WHERE multiPartId LIKE ? AND seqNumber LIKE ?", 2);
    if (multiPartId == null)
      _statement.bindNull(1);
    else {
      _statement.bindString(1, multiPartId);
    }
    _statement.bindLong(2, seqNumber);

    CancellationSignal _cancellationSignal = androidx.room.util.DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(this.database, false, _cancellationSignal, new Callable<MultiPartUrl>() {
      @Override
      public MultiPartUrl call() throws Exception {
        MultiPartUrl _result = null;

        Cursor _cursor = androidx.room.util.DBUtil.query(MultiPartUrlDaoImpl.this.database, _statement, false, null);
        try {
          int _cursorIndexOfMultiPartId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "multiPartId");
          int _cursorIndexOfSeqNumber = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "seqNumber");
          int _cursorIndexOfStartRange = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "startRange");
          int _cursorIndexOfEndRange = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "endRange");
          int _cursorIndexOfETag = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "eTag");
          int _cursorIndexOfId = androidx.room.util.CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          // Only the first matching row is returned, or null when none matches. A wildcard id can
          // match several rows, and which one comes first is not ordered.
          if (_cursor.moveToFirst()) {
            String _tmpMultiPartId;
            if (_cursor.isNull(_cursorIndexOfMultiPartId))
              _tmpMultiPartId = null;
            else {
              _tmpMultiPartId = _cursor.getString(_cursorIndexOfMultiPartId);
            }
            int _tmpSeqNumber = _cursor.getInt(_cursorIndexOfSeqNumber);
            long _tmpStartRange = _cursor.getLong(_cursorIndexOfStartRange);
            long _tmpEndRange = _cursor.getLong(_cursorIndexOfEndRange);
            String _tmpETag;
            if (_cursor.isNull(_cursorIndexOfETag))
              _tmpETag = null;
            else {
              _tmpETag = _cursor.getString(_cursorIndexOfETag);
            }
            _result = new MultiPartUrl(_tmpMultiPartId, _tmpSeqNumber, _tmpStartRange, _tmpEndRange, _tmpETag);
            _result.setId(_cursor.getLong(_cursorIndexOfId));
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
}
