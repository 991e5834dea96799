package com.oplus.sdp.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import com.oplus.sdp.transfer.model.DocsInfo;
import com.oplus.sdp.r1.g;
import com.oplus.sdp.r1.k;
import com.oplus.sdp.r1.l;
import com.oplus.sdp.tj.t;
import com.oplus.sdp.yj.c;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO for docs_info. Every write runs inside a transaction, and every query binds its
 * argument before handing the read to CoroutinesRoom.
 */
public final class DocsInfoDaoImpl implements DocsInfoDao {
    private final RoomDatabase database;
    private final g<DocsInfo> insertAdapter;
    private final l updateDocVersionStatement;
    private final l updateFilePathAndOriginFileIdStatement;
    private final l updateFilePathStatement;
    private final l deleteByRelationIdStatement;

    public DocsInfoDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new g<DocsInfo>(roomDatabase) {
            @Override
            public String d() {
                // OR REPLACE means a row that conflicts on a unique key is deleted and replaced by
                // this one. Insert therefore overwrites the whole row, including nulls for absent
                // fields.
                return "INSERT OR REPLACE INTO `docs_info` (`relationId`,`filePath`,`originFileId`,`docVersion`,`lastVersionFileId`,`fileStatus`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void g(com.oplus.sdp.w1.l statement, DocsInfo docsInfo) {
                // Parameter positions follow the column list: 1 relationId, 2 filePath, 3
                // originFileId, 4 docVersion, 5 lastVersionFileId, 6 fileStatus. Null strings take
                // their own path instead of being bound as text.
                if (docsInfo.getRelationId() == null) {
                    statement.e0(1);
                } else {
                    statement.n(1, docsInfo.getRelationId());
                }
                if (docsInfo.getFilePath() == null) {
                    statement.e0(2);
                } else {
                    statement.n(2, docsInfo.getFilePath());
                }
                if (docsInfo.getOriginFileId() == null) {
                    statement.e0(3);
                } else {
                    statement.n(3, docsInfo.getOriginFileId());
                }
                // docVersion is an int, so it is always bound and never written as NULL here.
                statement.H(4, docsInfo.getDocVersion());
                if (docsInfo.getLastVersionFileId() == null) {
                    statement.e0(5);
                } else {
                    statement.n(5, docsInfo.getLastVersionFileId());
                }
                if (docsInfo.getFileStatus() == null) {
                    statement.e0(6);
                } else {
                    statement.n(6, docsInfo.getFileStatus());
                }
            }
        };
        this.updateDocVersionStatement = new l(roomDatabase) {
            @Override
            public String d() {
                // LIKE rather than '=': '%' and '_' in relationId act as wildcards and ASCII case
                // is ignored, so one call can change several rows.
                return "UPDATE DOCS_INFO SET docVersion=?  WHERE relationId LIKE ?";
            }
        };
        this.updateFilePathStatement = new l(roomDatabase) {
            @Override
            public String d() {
                return "UPDATE DOCS_INFO SET filePath=? WHERE relationId LIKE ?";
            }
        };
        this.updateFilePathAndOriginFileIdStatement = new l(roomDatabase) {
            @Override
            public String d() {
                // Both columns change in one statement, so filePath and originFileId of the
                // matched rows are updated together.
                return "UPDATE DOCS_INFO SET filePath=?, originFileId=? WHERE relationId LIKE ?";
            }
        };
        this.deleteByRelationIdStatement = new l(roomDatabase) {
            @Override
            public String d() {
                return "DELETE FROM DOCS_INFO WHERE relationId LIKE ?";
            }
        };
    }

    // This DAO needs no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final DocsInfo docsInfo, c<? super t> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<t>() {
            @Override
            public t call() throws Exception {
                // If the adapter throws, setTransactionSuccessful is skipped and endTransaction in
                // finally rolls the insert back.
                DocsInfoDaoImpl.this.database.beginTransaction();
                try {
                    DocsInfoDaoImpl.this.insertAdapter.h(docsInfo);
                    DocsInfoDaoImpl.this.database.setTransactionSuccessful();
                    return t.a;
                } finally {
                    DocsInfoDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateDocVersion(final String relationId, final int docVersion, c<? super t> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<t>() {
            @Override
            public t call() throws Exception {
                // Placeholder 1 is docVersion and placeholder 2 is relationId, matching their
                // order in the SQL.
                com.oplus.sdp.w1.l statement = DocsInfoDaoImpl.this.updateDocVersionStatement.a();
                statement.H(1, docVersion);
                String boundRelationId = relationId;
                // With a null relationId, "relationId LIKE NULL" evaluates to NULL, so no row is
                // updated.
                if (boundRelationId == null) {
                    statement.e0(2);
                } else {
                    statement.n(2, boundRelationId);
                }
                // Binding happens before the transaction opens, and only the execution runs inside
                // it.
                DocsInfoDaoImpl.this.database.beginTransaction();
                try {
                    statement.r();
                    DocsInfoDaoImpl.this.database.setTransactionSuccessful();
                    return t.a;
                } finally {
                    // endTransaction runs before the statement is handed back, on both the success
                    // path and the exception path.
                    DocsInfoDaoImpl.this.database.endTransaction();
                    DocsInfoDaoImpl.this.updateDocVersionStatement.f(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateFilePath(final String relationId, final String filePath, c<? super t> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<t>() {
            @Override
            public t call() throws Exception {
                com.oplus.sdp.w1.l statement = DocsInfoDaoImpl.this.updateFilePathStatement.a();
                String boundFilePath = filePath;
                if (boundFilePath == null) {
                    statement.e0(1);
                } else {
                    statement.n(1, boundFilePath);
                }
                String boundRelationId = relationId;
                if (boundRelationId == null) {
                    statement.e0(2);
                } else {
                    statement.n(2, boundRelationId);
                }
                DocsInfoDaoImpl.this.database.beginTransaction();
                try {
                    statement.r();
                    DocsInfoDaoImpl.this.database.setTransactionSuccessful();
                    return t.a;
                } finally {
                    DocsInfoDaoImpl.this.database.endTransaction();
                    DocsInfoDaoImpl.this.updateFilePathStatement.f(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateFilePathAndOriginFileId(final String relationId, final String filePath, final String originFileId, c<? super t> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<t>() {
            @Override
            public t call() throws Exception {
                com.oplus.sdp.w1.l statement = DocsInfoDaoImpl.this.updateFilePathAndOriginFileIdStatement.a();
                // Placeholders are 1 filePath, 2 originFileId, 3 relationId. Reordering the SET
                // list in the SQL requires renumbering these.
                String boundFilePath = filePath;
                if (boundFilePath == null) {
                    statement.e0(1);
                } else {
                    statement.n(1, boundFilePath);
                }
                String boundOriginFileId = originFileId;
                if (boundOriginFileId == null) {
                    statement.e0(2);
                } else {
                    statement.n(2, boundOriginFileId);
                }
                String boundRelationId = relationId;
                if (boundRelationId == null) {
                    statement.e0(3);
                } else {
                    statement.n(3, boundRelationId);
                }
                DocsInfoDaoImpl.this.database.beginTransaction();
                try {
                    statement.r();
                    DocsInfoDaoImpl.this.database.setTransactionSuccessful();
                    return t.a;
                } finally {
                    DocsInfoDaoImpl.this.database.endTransaction();
                    DocsInfoDaoImpl.this.updateFilePathAndOriginFileIdStatement.f(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByRelationId(final String relationId, c<? super t> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<t>() {
            @Override
            public t call() throws Exception {
                com.oplus.sdp.w1.l statement = DocsInfoDaoImpl.this.deleteByRelationIdStatement.a();
                String boundRelationId = relationId;
                if (boundRelationId == null) {
                    statement.e0(1);
                } else {
                    statement.n(1, boundRelationId);
                }
                DocsInfoDaoImpl.this.database.beginTransaction();
                try {
                    statement.r();
                    DocsInfoDaoImpl.this.database.setTransactionSuccessful();
                    return t.a;
                } finally {
                    DocsInfoDaoImpl.this.database.endTransaction();
                    DocsInfoDaoImpl.this.deleteByRelationIdStatement.f(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object queryByRelationId(String relationId, c<? super DocsInfo> continuation) {
        // The argument is bound here on the calling thread. The query object is captured and read
        // later inside the callable.
        final k query = k.l("SELECT * FROM DOCS_INFO WHERE relationId LIKE ?", 1);
        // A null argument matches no row, so the result is null.
        if (relationId == null) {
            query.e0(1);
        } else {
            query.n(1, relationId);
        }
        // false means reads run without a transaction, unlike the writes above.
        return CoroutinesRoom.execute(this.database, false, com.oplus.sdp.u1.c.a(), new Callable<DocsInfo>() {
            @Override
            public DocsInfo call() throws Exception {
                DocsInfo docsInfo = null;
                Cursor cursor = com.oplus.sdp.u1.c.c(DocsInfoDaoImpl.this.database, query, false, null);
                try {
                    int relationIdIndex = com.oplus.sdp.u1.b.d(cursor, "relationId");
                    int filePathIndex = com.oplus.sdp.u1.b.d(cursor, "filePath");
                    int originFileIdIndex = com.oplus.sdp.u1.b.d(cursor, "originFileId");
                    int docVersionIndex = com.oplus.sdp.u1.b.d(cursor, "docVersion");
                    int lastVersionFileIdIndex = com.oplus.sdp.u1.b.d(cursor, "lastVersionFileId");
                    int fileStatusIndex = com.oplus.sdp.u1.b.d(cursor, "fileStatus");
                    // Only the first matching row is read. Because LIKE may match several rows,
                    // the rest are ignored, and no match leaves the result null.
                    if (cursor.moveToFirst()) {
                        // Arguments are positional: relationId, filePath, originFileId,
                        // docVersion, lastVersionFileId, fileStatus. A reordered constructor would
                        // silently swap the string fields.
                        docsInfo = new DocsInfo(cursor.isNull(relationIdIndex) ? null : cursor.getString(relationIdIndex), cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex), cursor.isNull(originFileIdIndex) ? null : cursor.getString(originFileIdIndex), cursor.getInt(docVersionIndex), cursor.isNull(lastVersionFileIdIndex) ? null : cursor.getString(lastVersionFileIdIndex), cursor.isNull(fileStatusIndex) ? null : cursor.getString(fileStatusIndex));
                    }
                    return docsInfo;
                } finally {
                    // This runs on every path, including when reading the row throws.
                    cursor.close();
                    query.v();
                }
            }
        }, continuation);
    }

    @Override
    public Object queryByOriginFileId(String originFileId, c<? super DocsInfo> continuation) {
        // This has the same shape as queryByRelationId but is keyed on originFileId, also matched
        // with LIKE and also returning only the first row.
        final k query = k.l("SELECT * FROM DOCS_INFO WHERE originFileId LIKE ?", 1);
        if (originFileId == null) {
            query.e0(1);
        } else {
            query.n(1, originFileId);
        }
        return CoroutinesRoom.execute(this.database, false, com.oplus.sdp.u1.c.a(), new Callable<DocsInfo>() {
            @Override
            public DocsInfo call() throws Exception {
                DocsInfo docsInfo = null;
                Cursor cursor = com.oplus.sdp.u1.c.c(DocsInfoDaoImpl.this.database, query, false, null);
                try {
                    int relationIdIndex = com.oplus.sdp.u1.b.d(cursor, "relationId");
                    int filePathIndex = com.oplus.sdp.u1.b.d(cursor, "filePath");
                    int originFileIdIndex = com.oplus.sdp.u1.b.d(cursor, "originFileId");
                    int docVersionIndex = com.oplus.sdp.u1.b.d(cursor, "docVersion");
                    int lastVersionFileIdIndex = com.oplus.sdp.u1.b.d(cursor, "lastVersionFileId");
                    int fileStatusIndex = com.oplus.sdp.u1.b.d(cursor, "fileStatus");
                    if (cursor.moveToFirst()) {
                        docsInfo = new DocsInfo(cursor.isNull(relationIdIndex) ? null : cursor.getString(relationIdIndex), cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex), cursor.isNull(originFileIdIndex) ? null : cursor.getString(originFileIdIndex), cursor.getInt(docVersionIndex), cursor.isNull(lastVersionFileIdIndex) ? null : cursor.getString(lastVersionFileIdIndex), cursor.isNull(fileStatusIndex) ? null : cursor.getString(fileStatusIndex));
                    }
                    return docsInfo;
                } finally {
                    cursor.close();
                    query.v();
                }
            }
        }, continuation);
    }
}
