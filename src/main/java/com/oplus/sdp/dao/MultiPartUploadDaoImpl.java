package com.oplus.sdp.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import com.oplus.sdp.transfer.model.MultiPartUploadInfo;
import com.oplus.sdp.r1.f;
import com.oplus.sdp.r1.g;
import com.oplus.sdp.r1.k;
import com.oplus.sdp.r1.l;
import com.oplus.sdp.tj.t;
import com.oplus.sdp.yj.c;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * DAO for multi_part_upload_info rows, addressed by absolutePath in every statement. The
 * continuation methods do their work inside a Callable, while updateField runs in the caller's
 * thread.
 */
public final class MultiPartUploadDaoImpl implements SyncInfoDao
{
  private final RoomDatabase database;

  private final g<MultiPartUploadInfo> insertionAdapter;

  private final f<MultiPartUploadInfo> deletionAdapter;

  private final f<MultiPartUploadInfo> updateAdapter;

  private final l fileIdUpdateStatement;

  public MultiPartUploadDaoImpl(final RoomDatabase __db)
  {
    this.database = __db;
    this.insertionAdapter = new g<MultiPartUploadInfo>(__db) {
        @Override
        public String d() {
          // With OR REPLACE, a row that collides on a unique constraint is replaced instead of
          // failing, so insert also overwrites an existing entry. The nine ? follow the column
          // list, and g must bind in that same order.
          return "INSERT OR REPLACE INTO `multi_part_upload_info` (`absolutePath`,`fileName`,`lastModified`,`size`,`md5`,`multiPartId`,`fileId`,`fileStatus`,`partNumber`) VALUES (?,?,?,?,?,?,?,?,?)";
        }

        @Override
        public void g(com.oplus.sdp.w1.l statement, MultiPartUploadInfo value) {
          // Each nullable String getter is checked before binding. lastModified, size and
          // partNumber are primitives and are bound without a check.
          if (value.getAbsolutePath() == null)
            statement.e0(1);
          else {
            statement.n(1, value.getAbsolutePath());
          }
          if (value.getFileName() == null)
            statement.e0(2);
          else {
            statement.n(2, value.getFileName());
          }
          statement.H(3, value.getLastModified());
          statement.H(4, value.getSize());
          if (value.getMd5() == null)
            statement.e0(5);
          else {
            statement.n(5, value.getMd5());
          }
          if (value.getMultiPartId() == null)
            statement.e0(6);
          else {
            statement.n(6, value.getMultiPartId());
          }
          if (value.getFileId() == null)
            statement.e0(7);
          else {
            statement.n(7, value.getFileId());
          }
          if (value.getFileStatus() == null)
            statement.e0(8);
          else {
            statement.n(8, value.getFileStatus());
          }
          statement.H(9, value.getPartNumber());
        }
    };
    this.deletionAdapter = new f<MultiPartUploadInfo>(__db) {
      @Override
      public String d() {
        // Only absolutePath is bound, so two entities with the same path address the same row
        // whatever their other fields hold.
        return "DELETE FROM `multi_part_upload_info` WHERE `absolutePath` = ?";
      }

      @Override
      public void g(com.oplus.sdp.w1.l statement, MultiPartUploadInfo value) {
        if (value.getAbsolutePath() == null)
          statement.e0(1);
        else
          statement.n(1, value.getAbsolutePath());
      }
    };
    this.updateAdapter = new f<MultiPartUploadInfo>(__db) {
      @Override
      public String d() {
        // ?1 sets the path and ?10 selects the row. Both take the entity's own absolutePath, so
        // this statement cannot move a row to a different path.
        return "UPDATE OR REPLACE `multi_part_upload_info` SET `absolutePath` = ?,`fileName` = ?,`lastModified` = ?,`size` = ?,`md5` = ?,`multiPartId` = ?,`fileId` = ?,`fileStatus` = ?,`partNumber` = ? WHERE `absolutePath` = ?";
      }

      @Override
      public void g(com.oplus.sdp.w1.l statement, MultiPartUploadInfo value) {
        if (value.getAbsolutePath() == null)
          statement.e0(1);
        else {
          statement.n(1, value.getAbsolutePath());
        }
        if (value.getFileName() == null)
          statement.e0(2);
        else {
          statement.n(2, value.getFileName());
        }
        statement.H(3, value.getLastModified());
        statement.H(4, value.getSize());
        if (value.getMd5() == null)
          statement.e0(5);
        else {
          statement.n(5, value.getMd5());
        }
        if (value.getMultiPartId() == null)
          statement.e0(6);
        else {
          statement.n(6, value.getMultiPartId());
        }
        if (value.getFileId() == null)
          statement.e0(7);
        else {
          statement.n(7, value.getFileId());
        }
        if (value.getFileStatus() == null)
          statement.e0(8);
        else {
          statement.n(8, value.getFileStatus());
        }
        statement.H(9, value.getPartNumber());
        // Slot 10 is the WHERE key. For a path "/a/b", both ?1 and ?10 carry "/a/b".
        if (value.getAbsolutePath() == null)
          statement.e0(10);
        else
          statement.n(10, value.getAbsolutePath());
      }
    };
    this.fileIdUpdateStatement = new l(__db) {
      @Override
      public String d() {
        // Matches absolutePath with =, not LIKE as in queryByKey, so only an exact path updates a
        // row.
        String _query = "UPDATE multi_part_upload_info SET fileId=? WHERE absolutePath = ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> requiredClasses()
  {
    return Collections.emptyList();
  }

  @Override
  public Object insert(final MultiPartUploadInfo multiPartUploadInfo, c<? super t> $completion)
  {
    return CoroutinesRoom.b(this.database, true, new Callable<t>() {
      @Override
      public t call() throws Exception {
        // G() is reached only when the write returned without throwing. i() runs in finally on
        // every path, including a failed write.
        MultiPartUploadDaoImpl.this.database.e();
        try {
          MultiPartUploadDaoImpl.this.insertionAdapter.h(multiPartUploadInfo);
          MultiPartUploadDaoImpl.this.database.G();

          return t.a;
        } finally {
          MultiPartUploadDaoImpl.this.database.i();
        }
      }
    }
    , $completion);
  }

  @Override
  public void updateField(String fileId, String path) {
    this.database.d();
    // The statement from a() is handed back to f() in the finally below, even when execution
    // throws.
    com.oplus.sdp.w1.l _stmt = this.fileIdUpdateStatement.a();
    // Bind order follows the SQL: fileId is ?1 and path is ?2. Swapping the arguments would write
    // the path into fileId.
    if (fileId == null)
      _stmt.e0(1);
    else {
      _stmt.n(1, fileId);
    }
    if (path == null)
      _stmt.e0(2);
    else {
      _stmt.n(2, path);
    }

    this.database.e();
    try {
      _stmt.r();
      this.database.G();
    } finally {
      this.database.i();
      this.fileIdUpdateStatement.f(_stmt);
    }
  }

  // Removes the row whose absolutePath matches the given entity.
  @Override
  public Object update(final MultiPartUploadInfo multiPartUploadInfo, c<? super t> $completion) {
    return CoroutinesRoom.b(this.database, true, new Callable<t>() {
      @Override
      public t call() throws Exception {
        MultiPartUploadDaoImpl.this.database.e();
        try {
          MultiPartUploadDaoImpl.this.deletionAdapter.h(multiPartUploadInfo);
          MultiPartUploadDaoImpl.this.database.G();

          return t.a;
        } finally {
          MultiPartUploadDaoImpl.this.database.i();
        }
      }
    }
    , $completion);
  }

  @Override
  public Object queryByKey(String key, c<? super MultiPartUploadInfo> $completion) {
    // With LIKE, % and _ in key act as wildcards and ASCII letters compare case-insensitively, so
    // more than one row can match.
    final k _statement = k.l("SELECT * FROM multi_part_upload_info WHERE absolutePath LIKE ?", 1);
    if (key == null)
      _statement.e0(1);
    else {
      _statement.n(1, key);
    }

    CancellationSignal _cancellationSignal = com.oplus.sdp.u1.c.a();
    return CoroutinesRoom.a(this.database, false, _cancellationSignal, new Callable<MultiPartUploadInfo>() {
      @Override
      public MultiPartUploadInfo call() throws Exception {
        MultiPartUploadInfo _result = null;

        Cursor _cursor = com.oplus.sdp.u1.c.c(MultiPartUploadDaoImpl.this.database, _statement, false, null);
        try {
          int _cursorIndexOfAbsolutePath = com.oplus.sdp.u1.b.d(_cursor, "absolutePath");
          int _cursorIndexOfFileName = com.oplus.sdp.u1.b.d(_cursor, "fileName");
          int _cursorIndexOfLastModified = com.oplus.sdp.u1.b.d(_cursor, "lastModified");
          int _cursorIndexOfSize = com.oplus.sdp.u1.b.d(_cursor, "size");
          int _cursorIndexOfMd5 = com.oplus.sdp.u1.b.d(_cursor, "md5");
          int _cursorIndexOfMultiPartId = com.oplus.sdp.u1.b.d(_cursor, "multiPartId");
          int _cursorIndexOfFileId = com.oplus.sdp.u1.b.d(_cursor, "fileId");
          int _cursorIndexOfFileStatus = com.oplus.sdp.u1.b.d(_cursor, "fileStatus");
          int _cursorIndexOfPartNumber = com.oplus.sdp.u1.b.d(_cursor, "partNumber");
          // Only the first row is mapped. With no matching row the result stays null.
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
          // Cleanup sits in finally, so an exception while mapping a row still reaches both calls.
          _cursor.close();
          _statement.v();
        }
      }
    }
    , $completion);
  }
}
