package com.oplus.sdp.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import com.oplus.sdp.transfer.model.UploadInfo;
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
 * DAO for upload_info rows keyed by absolutePath. Its columns match the multi-part table without
 * multiPartId and partNumber.
 */
public final class UploadInfoDaoImpl
  implements UploadInfoDao
{
  private final RoomDatabase database;

  private final g<UploadInfo> insertionAdapter;

  private final f<UploadInfo> updateAdapter;

  private final l deleteStatement;

  public UploadInfoDaoImpl(final RoomDatabase __db)
  {
    this.database = __db;
    this.insertionAdapter = new g<UploadInfo>(__db) {
      @Override
      public String d() {
        // With OR REPLACE, a collision on a unique constraint becomes a replacement, so insert
        // overwrites an existing entry rather than failing. Columns bind in listed order, ?1 to
        // ?7.
        return "INSERT OR REPLACE INTO `upload_info` (`absolutePath`,`fileName`,`lastModified`,`size`,`md5`,`fileId`,`fileStatus`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void g(com.oplus.sdp.w1.l statement, UploadInfo value) {
        // Nullable String fields are checked before binding. lastModified and size are primitives
        // and are bound directly.
        if (value.getAbsolutePath() == null)
          statement.e0(1);
        else
          statement.n(1, value.getAbsolutePath());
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
        if (value.getFileId() == null)
          statement.e0(6);
        else {
          statement.n(6, value.getFileId());
        }
        if (value.getFileStatus() == null)
          statement.e0(7);
        else
          statement.n(7, value.getFileStatus());
      }
    };
    this.updateAdapter = new f<UploadInfo>(__db) {
      @Override
      public String d() {
        // ?1 and ?8 both take the entity's absolutePath, so the row is found by its own path and
        // the path never changes through this statement.
        return "UPDATE OR REPLACE `upload_info` SET `absolutePath` = ?,`fileName` = ?,`lastModified` = ?,`size` = ?,`md5` = ?,`fileId` = ?,`fileStatus` = ? WHERE `absolutePath` = ?";
      }

      @Override
      public void g(com.oplus.sdp.w1.l statement, UploadInfo value) {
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
        if (value.getFileId() == null)
          statement.e0(6);
        else {
          statement.n(6, value.getFileId());
        }
        if (value.getFileStatus() == null)
          statement.e0(7);
        else {
          statement.n(7, value.getFileStatus());
        }
        // Slot 8 is the WHERE key. For "/x/y.txt", both ?1 and ?8 carry "/x/y.txt".
        if (value.getAbsolutePath() == null)
          statement.e0(8);
        else
          statement.n(8, value.getAbsolutePath());
      }
    };
    this.deleteStatement = new l(__db) {
      @Override
      public String d() {
        // With LIKE, % and _ in path act as wildcards, so one call can remove several rows.
        String _query = "DELETE FROM upload_info WHERE absolutePath LIKE ?";
        return _query;
      }
    };
  }

  public static List<Class<?>> requiredClasses()
  {
    return Collections.emptyList();
  }

  @Override
  public Object findByPath(String path, c<? super UploadInfo> $completion) {
    // This uses the same LIKE matching as deletion. When several rows match, only the first is
    // returned.
    final k _statement = k.l("SELECT * FROM upload_info WHERE absolutePath LIKE ?", 1);
    if (path == null)
      _statement.e0(1);
    else {
      _statement.n(1, path);
    }

    CancellationSignal _cancellationSignal = com.oplus.sdp.u1.c.a();
    return CoroutinesRoom.a(this.database, false, _cancellationSignal, new Callable<UploadInfo>() {
      @Override
      public UploadInfo call() throws Exception {
        UploadInfo _result = null;

        Cursor _cursor = com.oplus.sdp.u1.c.c(UploadInfoDaoImpl.this.database, _statement, false, null);
        try {
          int _cursorIndexOfAbsolutePath = com.oplus.sdp.u1.b.d(_cursor, "absolutePath");
          int _cursorIndexOfFileName = com.oplus.sdp.u1.b.d(_cursor, "fileName");
          int _cursorIndexOfLastModified = com.oplus.sdp.u1.b.d(_cursor, "lastModified");
          int _cursorIndexOfSize = com.oplus.sdp.u1.b.d(_cursor, "size");
          int _cursorIndexOfMd5 = com.oplus.sdp.u1.b.d(_cursor, "md5");
          int _cursorIndexOfFileId = com.oplus.sdp.u1.b.d(_cursor, "fileId");
          int _cursorIndexOfFileStatus = com.oplus.sdp.u1.b.d(_cursor, "fileStatus");
          // With no matching row the result stays null.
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
          // Cleanup runs in finally even when mapping a row throws.
          _cursor.close();
          _statement.v();
        }
      }
    }
    , $completion);
  }

  @Override
  public Object insert(final UploadInfo uploadInfo, c<? super t> $completion) {
    return CoroutinesRoom.b(this.database, true, new Callable<t>() {
      @Override
      public t call() throws Exception {
        UploadInfoDaoImpl.this.database.e();
        try {
          UploadInfoDaoImpl.this.insertionAdapter.h(uploadInfo);
          UploadInfoDaoImpl.this.database.G();

          return t.a;
        } finally {
          UploadInfoDaoImpl.this.database.i();
        }
      }
    }
    , $completion);
  }

  @Override
  public Object deleteByPath(final String path, c<? super t> $completion) {
    return CoroutinesRoom.b(this.database, true, new Callable<t>() {
      @Override
      public t call() throws Exception {
        // Binding happens inside call(), so path is captured as a final parameter and read only
        // when the Callable runs.
        com.oplus.sdp.w1.l _stmt = UploadInfoDaoImpl.this.deleteStatement.a();
        if (path == null)
          _stmt.e0(1);
        else {
          _stmt.n(1, path);
        }
        // G() is reached only after the statement executed without throwing. i() and f() run in
        // finally either way.
        UploadInfoDaoImpl.this.database.e();
        try {
          _stmt.r();
          UploadInfoDaoImpl.this.database.G();

          return t.a;
        } finally {
          UploadInfoDaoImpl.this.database.i();
          UploadInfoDaoImpl.this.deleteStatement.f(_stmt);
        }
      }
    }
    , $completion);
  }

  @Override
  public Object update(final UploadInfo uploadInfo, c<? super t> $completion) {
    return CoroutinesRoom.b(this.database, true, new Callable<t>() {
      @Override
      public t call() throws Exception {
        // G() is reached only if the update did not throw. i() in finally runs on every path.
        UploadInfoDaoImpl.this.database.e();
        try {
          UploadInfoDaoImpl.this.updateAdapter.h(uploadInfo);
          UploadInfoDaoImpl.this.database.G();

          return t.a;
        } finally {
          UploadInfoDaoImpl.this.database.i();
        }
      }
    }
    , $completion);
  }

  @Override
  public void updateDirect(UploadInfo info) {
    // Runs in the caller's thread with the same statement as update. G() is reached only if the
    // update did not throw.
    this.database.d();
    this.database.e();
    try {
      this.updateAdapter.h(info);
      this.database.G();
    } finally {
      this.database.i();
    }
  }
}
