package com.oplus.sdp.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import com.oplus.sdp.transfer.model.DownloadInfo;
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
 * Room DAO for download_info, keyed by fileId. Writes run in a transaction, and queryByFileId
 * reads without one, returning null when nothing matches.
 */
public final class DownloadInfoDaoImpl implements DownloadInfoDao {
    private final RoomDatabase database;
    private final f<DownloadInfo> deleteAdapter;
    private final l deleteByFileIdStatement;
    private final g<DownloadInfo> insertAdapter;

    public DownloadInfoDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new g<DownloadInfo>(roomDatabase) {
            @Override
            public String d() {
                // OR REPLACE means inserting a fileId that conflicts on a unique key overwrites
                // the stored row, including its progress fields.
                return "INSERT OR REPLACE INTO `download_info` (`fileId`,`path`,`contentLength`,`currentLength`,`status`,`lastRefreshTime`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void g(com.oplus.sdp.w1.l statement, DownloadInfo downloadInfo) {
                if (downloadInfo.getFileId() == null) {
                    statement.e0(1);
                } else {
                    statement.n(1, downloadInfo.getFileId());
                }
                // The model's filePath is stored in the column named path, and queryByFileId reads
                // it back from path.
                if (downloadInfo.getFilePath() == null) {
                    statement.e0(2);
                } else {
                    statement.n(2, downloadInfo.getFilePath());
                }
                // The four numeric fields are always bound, so none of them is written as NULL
                // here.
                statement.H(3, downloadInfo.getContentLength());
                statement.H(4, downloadInfo.getCurrentLength());
                statement.H(5, downloadInfo.getStatus());
                statement.H(6, downloadInfo.getLastRefreshTime());
            }
        };
        this.deleteAdapter = new f<DownloadInfo>(roomDatabase) {
            @Override
            public String d() {
                // This matches fileId with '=', unlike the LIKE in deleteByFileId and
                // queryByFileId, so '%' and '_' are matched literally.
                return "DELETE FROM `download_info` WHERE `fileId` = ?";
            }

            @Override
            public void g(com.oplus.sdp.w1.l statement, DownloadInfo downloadInfo) {
                if (downloadInfo.getFileId() == null) {
                    statement.e0(1);
                } else {
                    statement.n(1, downloadInfo.getFileId());
                }
            }
        };
        this.deleteByFileIdStatement = new l(roomDatabase) {
            @Override
            public String d() {
                // Because this uses LIKE, wildcards or case differences in fileId can delete more
                // than one row.
                return "DELETE FROM download_info WHERE fileId LIKE ?";
            }
        };
    }

    // This DAO needs no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final DownloadInfo downloadInfo, c<? super t> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<t>() {
            @Override
            public t call() throws Exception {
                // A throw from the adapter skips setTransactionSuccessful, so endTransaction rolls
                // the insert back.
                DownloadInfoDaoImpl.this.database.beginTransaction();
                try {
                    DownloadInfoDaoImpl.this.insertAdapter.h(downloadInfo);
                    DownloadInfoDaoImpl.this.database.setTransactionSuccessful();
                    return t.a;
                } finally {
                    DownloadInfoDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object queryByFileId(String fileId, c<? super DownloadInfo> continuation) {
        final k query = k.l("SELECT * FROM download_info WHERE fileId LIKE ?", 1);
        if (fileId == null) {
            query.e0(1);
        } else {
            query.n(1, fileId);
        }
        return CoroutinesRoom.execute(this.database, false, com.oplus.sdp.u1.c.a(), new Callable<DownloadInfo>() {
            @Override
            public DownloadInfo call() throws Exception {
                DownloadInfo downloadInfo = null;
                Cursor cursor = com.oplus.sdp.u1.c.c(DownloadInfoDaoImpl.this.database, query, false, null);
                try {
                    int fileIdIndex = com.oplus.sdp.u1.b.d(cursor, "fileId");
                    int pathIndex = com.oplus.sdp.u1.b.d(cursor, "path");
                    int contentLengthIndex = com.oplus.sdp.u1.b.d(cursor, "contentLength");
                    int currentLengthIndex = com.oplus.sdp.u1.b.d(cursor, "currentLength");
                    int statusIndex = com.oplus.sdp.u1.b.d(cursor, "status");
                    int lastRefreshTimeIndex = com.oplus.sdp.u1.b.d(cursor, "lastRefreshTime");
                    // Only the first matching row is read, and no match leaves the result null.
                    if (cursor.moveToFirst()) {
                        // Arguments are positional: fileId, path, contentLength, currentLength,
                        // status, lastRefreshTime. status is read as an int and the other numbers
                        // as longs.
                        downloadInfo = new DownloadInfo(cursor.isNull(fileIdIndex) ? null : cursor.getString(fileIdIndex), cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex), cursor.getLong(contentLengthIndex), cursor.getLong(currentLengthIndex), cursor.getInt(statusIndex), cursor.getLong(lastRefreshTimeIndex));
                    }
                    return downloadInfo;
                } finally {
                    cursor.close();
                    query.v();
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByFileId(final String fileId, c<? super t> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<t>() {
            @Override
            public t call() throws Exception {
                com.oplus.sdp.w1.l statement = DownloadInfoDaoImpl.this.deleteByFileIdStatement.a();
                String boundFileId = fileId;
                // With a null fileId the LIKE test evaluates to NULL, so nothing is deleted.
                if (boundFileId == null) {
                    statement.e0(1);
                } else {
                    statement.n(1, boundFileId);
                }
                DownloadInfoDaoImpl.this.database.beginTransaction();
                try {
                    statement.r();
                    DownloadInfoDaoImpl.this.database.setTransactionSuccessful();
                    return t.a;
                } finally {
                    DownloadInfoDaoImpl.this.database.endTransaction();
                    // The statement is handed back after endTransaction, on both the success path
                    // and the exception path.
                    DownloadInfoDaoImpl.this.deleteByFileIdStatement.f(statement);
                }
            }
        }, continuation);
    }
}
