/*
 * Implements DownloadInfoDao with Room against the download_info table, which holds a fileId,
 * path, content and current lengths, status and last refresh time. insert and deleteByFileId run
 * their SQL inside an explicit transaction on Room's transaction dispatcher. queryByFileId runs on
 * the query dispatcher and maps the first matching row to a DownloadInfo, or returns null. The
 * insert adapter and delete statement are built once in the constructor and reused across calls.
 */
package com.oplus.sdp.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import com.oplus.sdp.transfer.model.DownloadInfo;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DownloadInfoDaoImpl implements DownloadInfoDao {
    private final RoomDatabase database;
    private final EntityDeletionOrUpdateAdapter<DownloadInfo> deleteAdapter;
    private final SharedSQLiteStatement deleteByFileIdStatement;
    private final EntityInsertionAdapter<DownloadInfo> insertAdapter;

    public DownloadInfoDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<DownloadInfo>(roomDatabase) {
            @Override
            public String createQuery() {
                // INSERT OR REPLACE replaces a conflicting row rather than failing. Inserting a
                // DownloadInfo again with an existing key therefore rewrites its path, lengths,
                // status and refresh time.
                return "INSERT OR REPLACE INTO `download_info` (`fileId`,`path`,`contentLength`,`currentLength`,`status`,`lastRefreshTime`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, DownloadInfo downloadInfo) {
                if (downloadInfo.getFileId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, downloadInfo.getFileId());
                }
                // The model's filePath is stored in the column named path, and queryByFileId reads
                // it back from path into the second constructor argument.
                if (downloadInfo.getFilePath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, downloadInfo.getFilePath());
                }
                // The four numeric fields are primitives and are bound without null checks. status
                // is an int widened to long.
                statement.bindLong(3, downloadInfo.getContentLength());
                statement.bindLong(4, downloadInfo.getCurrentLength());
                statement.bindLong(5, downloadInfo.getStatus());
                statement.bindLong(6, downloadInfo.getLastRefreshTime());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<DownloadInfo>(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM `download_info` WHERE `fileId` = ?";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, DownloadInfo downloadInfo) {
                if (downloadInfo.getFileId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, downloadInfo.getFileId());
                }
            }
        };
        this.deleteByFileIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // LIKE matches fileId as a pattern: '%' and '_' act as wildcards and ASCII case is
                // ignored, so this can delete more rows than an exact match would.
                return "DELETE FROM download_info WHERE fileId LIKE ?";
            }
        };
    }

    // This DAO needs no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final DownloadInfo downloadInfo, Continuation<? super Unit> continuation) {
        // true selects Room's transaction dispatcher. The transaction is opened inside the
        // Callable, and endTransaction rolls it back if insert throws before
        // setTransactionSuccessful.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                DownloadInfoDaoImpl.this.database.beginTransaction();
                try {
                    DownloadInfoDaoImpl.this.insertAdapter.insert(downloadInfo);
                    DownloadInfoDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DownloadInfoDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object queryByFileId(String fileId, Continuation<? super DownloadInfo> continuation) {
        // The query is bound on the calling thread and released in the Callable's finally block,
        // so each pooled query serves one call. A null fileId binds NULL and the lookup returns
        // null.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM download_info WHERE fileId LIKE ?", 1);
        if (fileId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, fileId);
        }
        return CoroutinesRoom.execute(this.database, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<DownloadInfo>() {
            @Override
            public DownloadInfo call() throws Exception {
                DownloadInfo downloadInfo = null;
                Cursor cursor = androidx.room.util.DBUtil.query(DownloadInfoDaoImpl.this.database, query, false, null);
                try {
                    // Column indexes are looked up by name because SELECT * fixes no column order.
                    // A missing column makes getColumnIndexOrThrow throw.
                    int fileIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileId");
                    int pathIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "path");
                    int contentLengthIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "contentLength");
                    int currentLengthIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "currentLength");
                    int statusIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "status");
                    int lastRefreshTimeIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lastRefreshTime");
                    // Only the first row is mapped. When several rows match the LIKE pattern,
                    // SQLite's row order decides which one is used, and no match leaves
                    // downloadInfo null.
                    if (cursor.moveToFirst()) {
                        downloadInfo = new DownloadInfo(cursor.isNull(fileIdIndex) ? null : cursor.getString(fileIdIndex), cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex), cursor.getLong(contentLengthIndex), cursor.getLong(currentLengthIndex), cursor.getInt(statusIndex), cursor.getLong(lastRefreshTimeIndex));
                    }
                    return downloadInfo;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByFileId(final String fileId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                androidx.sqlite.db.SupportSQLiteStatement statement = DownloadInfoDaoImpl.this.deleteByFileIdStatement.acquire();
                String boundFileId = fileId;
                if (boundFileId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, boundFileId);
                }
                DownloadInfoDaoImpl.this.database.beginTransaction();
                try {
                    // A null fileId binds NULL, which LIKE never matches, so nothing is deleted.
                    // In every case the statement is released after endTransaction.
                    statement.executeUpdateDelete();
                    DownloadInfoDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DownloadInfoDaoImpl.this.database.endTransaction();
                    DownloadInfoDaoImpl.this.deleteByFileIdStatement.release(statement);
                }
            }
        }, continuation);
    }
}
