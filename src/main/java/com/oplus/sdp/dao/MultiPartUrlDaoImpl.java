package com.oplus.sdp.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import com.oplus.sdp.transfer.model.MultiPartUrl;
import com.oplus.sdp.r1.g;
import com.oplus.sdp.r1.k;
import com.oplus.sdp.r1.l;
import com.oplus.sdp.yj.c;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for multi_part_url rows. Insert, updateETag and delete run in the caller's thread, and the
 * two finds take a continuation.
 */
public final class MultiPartUrlDaoImpl
  implements MultiPartUrlDao
{
  private final RoomDatabase database;

  private final g<MultiPartUrl> insertionAdapter;

  private final l updateETagStatement;

  private final l deleteStatement;

  public MultiPartUrlDaoImpl(final RoomDatabase __db)
  {
    this.database = __db;
    this.insertionAdapter = new g<MultiPartUrl>(__db) {
      @Override
      public String d() {
        // nullif(?, 0) stores an id of 0 as NULL and any other id as given. With OR REPLACE, a row
        // colliding on a unique constraint is replaced instead of failing.
        return "INSERT OR REPLACE INTO `multi_part_url` (`multiPartId`,`seqNumber`,`startRange`,`endRange`,`eTag`,`id`) VALUES (?,?,?,?,?,nullif(?, 0))";
      }

      @Override
      public void g(com.oplus.sdp.w1.l statement, MultiPartUrl value) {
        if (value.getMultiPartId() == null)
          statement.e0(1);
        else
          statement.n(1, value.getMultiPartId());
        statement.H(2, value.getSeqNumber());
        statement.H(3, value.getStartRange());
        statement.H(4, value.getEndRange());
        if (value.getETag() == null)
          statement.e0(5);
        else
          statement.n(5, value.getETag());
        // The raw id is bound unchanged. Turning 0 into NULL happens in the SQL.
        statement.H(6, value.getId());
      }
    };
    this.updateETagStatement = new l(__db) {
      @Override
      public String d() {
        // Exact match on both multiPartId and seqNumber, unlike the LIKE used by the delete and
        // the finds.
        return "UPDATE MULTI_PART_URL SET eTag=? WHERE multiPartId = ? AND seqNumber = ?";
      }
    };
    this.deleteStatement = new l(__db) {
      @Override
      public String d() {
        // With LIKE, % and _ in multiPartId act as wildcards, so one call removes every row of
        // every matching id.
        return "DELETE FROM MULTI_PART_URL WHERE multiPartId LIKE ?";
      }
    };
  }

  public static List<Class<?>> requiredClasses() {
    return Collections.emptyList();
  }

  @Override
  public void insert(MultiPartUrl multiPartUrl) {
    this.database.d();
    // G() is reached only if the insert did not throw. i() in finally runs either way.
    this.database.e();
    try {
      this.insertionAdapter.h(multiPartUrl);
      this.database.G();
    } finally {
      this.database.i();
    }
  }

  @Override
  public void updateETag(String eTag, String multiPartId, int seqNumber) {
    this.database.d();
    com.oplus.sdp.w1.l _stmt = this.updateETagStatement.a();
    if (eTag == null)
      _stmt.e0(1);
    else {
      _stmt.n(1, eTag);
    }
    if (multiPartId == null)
      _stmt.e0(2);
    else {
      _stmt.n(2, multiPartId);
    }
    _stmt.H(3, seqNumber);
    // Once the try is entered, the statement from a() is always handed back to f(). G() runs only
    // after a successful execution.
    this.database.e();
    try {
      _stmt.r();
      this.database.G();
    } finally {
      this.database.i();
      this.updateETagStatement.f(_stmt);
    }
  }

  @Override
  public void deleteByMultiPartId(String multiPartId) {
    this.database.d();
    com.oplus.sdp.w1.l _stmt = this.deleteStatement.a();
    if (multiPartId == null)
      _stmt.e0(1);
    else {
      _stmt.n(1, multiPartId);
    }
    this.database.e();
    try {
      _stmt.r();
      this.database.G();
    } finally {
      this.database.i();
      this.deleteStatement.f(_stmt);
    }
  }

  @Override
  public Object findByMultiPartId(String multiPartId, c<? super List<MultiPartUrl>> $completion) {
    final k _statement = k.l("SELECT * FROM MULTI_PART_URL WHERE multiPartId LIKE ?", 1);
    if (multiPartId == null)
      _statement.e0(1);
    else {
      _statement.n(1, multiPartId);
    }

    CancellationSignal _cancellationSignal = com.oplus.sdp.u1.c.a();
    return CoroutinesRoom.a(this.database, false, _cancellationSignal, new Callable<List<MultiPartUrl>>() {
      @Override
      public List<MultiPartUrl> call() throws Exception {
        Cursor _cursor = com.oplus.sdp.u1.c.c(MultiPartUrlDaoImpl.this.database, _statement, false, null);
        try {
          int _cursorIndexOfMultiPartId = com.oplus.sdp.u1.b.d(_cursor, "multiPartId");
          int _cursorIndexOfSeqNumber = com.oplus.sdp.u1.b.d(_cursor, "seqNumber");
          int _cursorIndexOfStartRange = com.oplus.sdp.u1.b.d(_cursor, "startRange");
          int _cursorIndexOfEndRange = com.oplus.sdp.u1.b.d(_cursor, "endRange");
          int _cursorIndexOfETag = com.oplus.sdp.u1.b.d(_cursor, "eTag");
          int _cursorIndexOfId = com.oplus.sdp.u1.b.d(_cursor, "id");
          // The list is sized from the row count up front. With no rows the result is an empty
          // list, never null.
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
            MultiPartUrl _item = new MultiPartUrl(_tmpMultiPartId, _tmpSeqNumber, _tmpStartRange, _tmpEndRange, _tmpETag);
            // id is not a constructor argument, so it is set from the id column after
            // construction.
            _item.setId(_cursor.getLong(_cursorIndexOfId));
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.v();
        }
      }
    }
    , $completion);
  }

  @Override
  public Object findBySeqNumber(String multiPartId, int seqNumber, c<? super MultiPartUrl> $completion) {
    // The 2 equals the number of ? in the query, so adding a condition means raising it.
    // multiPartId is slot 1 and seqNumber is slot 2.
    final k _statement = k.l("SELECT * FROM MULTI_PART_URL WHERE multiPartId LIKE ? AND seqNumber LIKE ?", 2);
    if (multiPartId == null)
      _statement.e0(1);
    else {
      _statement.n(1, multiPartId);
    }
    _statement.H(2, seqNumber);

    CancellationSignal _cancellationSignal = com.oplus.sdp.u1.c.a();
    return CoroutinesRoom.a(this.database, false, _cancellationSignal, new Callable<MultiPartUrl>() {
      @Override
      public MultiPartUrl call() throws Exception {
        MultiPartUrl _result = null;

        Cursor _cursor = com.oplus.sdp.u1.c.c(MultiPartUrlDaoImpl.this.database, _statement, false, null);
        try {
          int _cursorIndexOfMultiPartId = com.oplus.sdp.u1.b.d(_cursor, "multiPartId");
          int _cursorIndexOfSeqNumber = com.oplus.sdp.u1.b.d(_cursor, "seqNumber");
          int _cursorIndexOfStartRange = com.oplus.sdp.u1.b.d(_cursor, "startRange");
          int _cursorIndexOfEndRange = com.oplus.sdp.u1.b.d(_cursor, "endRange");
          int _cursorIndexOfETag = com.oplus.sdp.u1.b.d(_cursor, "eTag");
          int _cursorIndexOfId = com.oplus.sdp.u1.b.d(_cursor, "id");
          // Only the first matching row is mapped. No match yields null.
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
          // Cleanup sits in finally, so a mapping error still reaches both calls.
          _cursor.close();
          _statement.v();
        }
      }
    }
    , $completion);
  }
}
