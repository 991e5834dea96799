/*
 * Implements the DocsInfoDao suspend methods with Room against the docs_info table. Each method
 * wraps its SQL in a Callable and hands it to CoroutinesRoom.execute, which runs it as a
 * suspending call on one of Room's dispatchers and yields the Callable's result to the
 * Continuation. Writes pass true and open their own transaction around a single statement. Reads
 * pass false and map at most the first matching row to a DocsInfo. The insert adapter and
 * update/delete statements are built once in the constructor against the same RoomDatabase and
 * reused by every call.
 */
package com.oplus.sdp.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;

import com.oplus.sdp.transfer.model.DocsInfo;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class DocsInfoDaoImpl implements DocsInfoDao {
    /**
     * Every adapter, statement and query below runs through this database, and each transaction is
     * begun and ended on it.
     */
    private final RoomDatabase database;
    /**
     * Writes a whole DocsInfo row. Because the SQL is INSERT OR REPLACE, a row that conflicts on a
     * unique key is replaced rather than rejected, so insert also serves as an overwrite.
     */
    private final EntityInsertionAdapter<DocsInfo> insertAdapter;
    /**
     * Each SharedSQLiteStatement compiles its SQL once and hands it out through acquire and
     * release. A caller must release it after use so the next acquire can reuse the compiled
     * statement instead of building a fresh copy.
     */
    private final SharedSQLiteStatement updateDocVersionStatement;
    private final SharedSQLiteStatement updateFilePathAndOriginFileIdStatement;
    private final SharedSQLiteStatement updateFilePathStatement;
    private final SharedSQLiteStatement deleteByRelationIdStatement;

    public DocsInfoDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<DocsInfo>(roomDatabase) {
            @Override
            public String createQuery() {
                // Placeholder order is 1 relationId, 2 filePath, 3 originFileId, 4 docVersion, 5
                // lastVersionFileId, 6 fileStatus, and bind below must use the same numbering.
                return "INSERT OR REPLACE INTO `docs_info` (`relationId`,`filePath`,`originFileId`,`docVersion`,`lastVersionFileId`,`fileStatus`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, DocsInfo docsInfo) {
                // Each nullable String goes through bindNull when null, because bindString does
                // not accept a null argument.
                if (docsInfo.getRelationId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, docsInfo.getRelationId());
                }
                if (docsInfo.getFilePath() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, docsInfo.getFilePath());
                }
                if (docsInfo.getOriginFileId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, docsInfo.getOriginFileId());
                }
                // docVersion is a primitive int, so it is bound directly with no null check and
                // widened to long.
                statement.bindLong(4, docsInfo.getDocVersion());
                if (docsInfo.getLastVersionFileId() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, docsInfo.getLastVersionFileId());
                }
                if (docsInfo.getFileStatus() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, docsInfo.getFileStatus());
                }
            }
        };
        this.updateDocVersionStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // The table is written DOCS_INFO here but docs_info in the insert. SQLite table
                // names ignore case, so both name the same table. LIKE treats '%' and '_' in the
                // bound relationId as wildcards and ignores ASCII case, so one call can update
                // several rows; for example 'a_1' also matches 'AB1'.
                return "UPDATE DOCS_INFO SET docVersion=?  WHERE relationId LIKE ?";
            }
        };
        this.updateFilePathStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Placeholder 1 is the new filePath and placeholder 2 is the relationId pattern.
                return "UPDATE DOCS_INFO SET filePath=? WHERE relationId LIKE ?";
            }
        };
        this.updateFilePathAndOriginFileIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Bound in the order filePath, originFileId, relationId, which is the order
                // updateFilePathAndOriginFileId uses in its binding steps.
                return "UPDATE DOCS_INFO SET filePath=?, originFileId=? WHERE relationId LIKE ?";
            }
        };
        this.deleteByRelationIdStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                // Removes every row whose relationId matches the LIKE pattern, not only an exact
                // match.
                return "DELETE FROM DOCS_INFO WHERE relationId LIKE ?";
            }
        };
    }

    // This DAO needs no type converters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Object insert(final DocsInfo docsInfo, Continuation<? super Unit> continuation) {
        // true selects Room's transaction dispatcher for this write. The transaction itself is
        // opened inside the Callable.
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // setTransactionSuccessful must run before endTransaction or the insert is rolled
                // back. The finally block ends the transaction even when insert throws, so a
                // failed write leaves nothing behind and the exception reaches the calling
                // coroutine.
                DocsInfoDaoImpl.this.database.beginTransaction();
                try {
                    DocsInfoDaoImpl.this.insertAdapter.insert(docsInfo);
                    DocsInfoDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DocsInfoDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object updateDocVersion(final String relationId, final int docVersion, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Parameters stay bound on the shared statement until release. The finally block
                // releases it after endTransaction, so the statement is free for the next caller.
                androidx.sqlite.db.SupportSQLiteStatement statement = DocsInfoDaoImpl.this.updateDocVersionStatement.acquire();
                // Placeholder 1 is docVersion and placeholder 2 is the relationId pattern. A null
                // relationId binds NULL, and 'relationId LIKE NULL' is never true, so nothing is
                // updated.
                statement.bindLong(1, docVersion);
                String boundRelationId = relationId;
                if (boundRelationId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, boundRelationId);
                }
                DocsInfoDaoImpl.this.database.beginTransaction();
                try {
                    // executeUpdateDelete returns the count of changed rows, but it is dropped
                    // here, so callers cannot tell whether any row matched.
                    statement.executeUpdateDelete();
                    DocsInfoDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DocsInfoDaoImpl.this.database.endTransaction();
                    DocsInfoDaoImpl.this.updateDocVersionStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateFilePath(final String relationId, final String filePath, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                androidx.sqlite.db.SupportSQLiteStatement statement = DocsInfoDaoImpl.this.updateFilePathStatement.acquire();
                // A null filePath is stored as SQL NULL. A null relationId matches no row, as in
                // updateDocVersion.
                String boundFilePath = filePath;
                if (boundFilePath == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, boundFilePath);
                }
                String boundRelationId = relationId;
                if (boundRelationId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, boundRelationId);
                }
                DocsInfoDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    DocsInfoDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DocsInfoDaoImpl.this.database.endTransaction();
                    DocsInfoDaoImpl.this.updateFilePathStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object updateFilePathAndOriginFileId(final String relationId, final String filePath, final String originFileId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Both columns change in one UPDATE inside one transaction, so a reader never sees
                // the new filePath paired with the old originFileId.
                androidx.sqlite.db.SupportSQLiteStatement statement = DocsInfoDaoImpl.this.updateFilePathAndOriginFileIdStatement.acquire();
                String boundFilePath = filePath;
                if (boundFilePath == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, boundFilePath);
                }
                String boundOriginFileId = originFileId;
                if (boundOriginFileId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, boundOriginFileId);
                }
                String boundRelationId = relationId;
                if (boundRelationId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, boundRelationId);
                }
                DocsInfoDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    DocsInfoDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DocsInfoDaoImpl.this.database.endTransaction();
                    DocsInfoDaoImpl.this.updateFilePathAndOriginFileIdStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object deleteByRelationId(final String relationId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // A null relationId binds NULL and deletes nothing. A pattern such as '%' matches,
                // and so deletes, every row with a non-null relationId.
                androidx.sqlite.db.SupportSQLiteStatement statement = DocsInfoDaoImpl.this.deleteByRelationIdStatement.acquire();
                String boundRelationId = relationId;
                if (boundRelationId == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, boundRelationId);
                }
                DocsInfoDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    DocsInfoDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    DocsInfoDaoImpl.this.database.endTransaction();
                    DocsInfoDaoImpl.this.deleteByRelationIdStatement.release(statement);
                }
            }
        }, continuation);
    }

    @Override
    public Object queryByRelationId(String relationId, Continuation<? super DocsInfo> continuation) {
        // The query is taken from Room's pool and bound on the calling thread before execute. It
        // is released in the Callable's finally block, so each call must acquire its own query.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DOCS_INFO WHERE relationId LIKE ?", 1);
        if (relationId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, relationId);
        }
        // false runs the read on Room's query dispatcher. The cancellation signal lets coroutine
        // cancellation interrupt the running SQLite query.
        return CoroutinesRoom.execute(this.database, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<DocsInfo>() {
            @Override
            public DocsInfo call() throws Exception {
                DocsInfo docsInfo = null;
                Cursor cursor = androidx.room.util.DBUtil.query(DocsInfoDaoImpl.this.database, query, false, null);
                try {
                    // Column indexes are looked up by name because SELECT * fixes no order.
                    // getColumnIndexOrThrow raises IllegalArgumentException if a column is missing
                    // from the table.
                    int relationIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "relationId");
                    int filePathIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
                    int originFileIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "originFileId");
                    int docVersionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "docVersion");
                    int lastVersionFileIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lastVersionFileId");
                    int fileStatusIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileStatus");
                    // Only the first row is mapped. With a LIKE match and no ORDER BY, SQLite
                    // decides which row comes first when several match. An empty result leaves
                    // docsInfo null.
                    if (cursor.moveToFirst()) {
                        // Each nullable text column is checked with isNull so that SQL NULL
                        // becomes Java null. The constructor arguments follow the same column
                        // order as the insert.
                        docsInfo = new DocsInfo(cursor.isNull(relationIdIndex) ? null : cursor.getString(relationIdIndex), cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex), cursor.isNull(originFileIdIndex) ? null : cursor.getString(originFileIdIndex), cursor.getInt(docVersionIndex), cursor.isNull(lastVersionFileIdIndex) ? null : cursor.getString(lastVersionFileIdIndex), cursor.isNull(fileStatusIndex) ? null : cursor.getString(fileStatusIndex));
                    }
                    return docsInfo;
                } finally {
                    // The cursor is closed and the pooled query is returned even when mapping
                    // throws.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object queryByOriginFileId(String originFileId, Continuation<? super DocsInfo> continuation) {
        // Follows the same flow as queryByRelationId but matches on originFileId. A null argument
        // binds NULL and so always yields null.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM DOCS_INFO WHERE originFileId LIKE ?", 1);
        if (originFileId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, originFileId);
        }
        return CoroutinesRoom.execute(this.database, false, androidx.room.util.DBUtil.createCancellationSignal(), new Callable<DocsInfo>() {
            @Override
            public DocsInfo call() throws Exception {
                DocsInfo docsInfo = null;
                Cursor cursor = androidx.room.util.DBUtil.query(DocsInfoDaoImpl.this.database, query, false, null);
                try {
                    int relationIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "relationId");
                    int filePathIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
                    int originFileIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "originFileId");
                    int docVersionIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "docVersion");
                    int lastVersionFileIdIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "lastVersionFileId");
                    int fileStatusIndex = androidx.room.util.CursorUtil.getColumnIndexOrThrow(cursor, "fileStatus");
                    // If several rows match the originFileId pattern, only the first row returned
                    // is used.
                    if (cursor.moveToFirst()) {
                        docsInfo = new DocsInfo(cursor.isNull(relationIdIndex) ? null : cursor.getString(relationIdIndex), cursor.isNull(filePathIndex) ? null : cursor.getString(filePathIndex), cursor.isNull(originFileIdIndex) ? null : cursor.getString(originFileIdIndex), cursor.getInt(docVersionIndex), cursor.isNull(lastVersionFileIdIndex) ? null : cursor.getString(lastVersionFileIdIndex), cursor.isNull(fileStatusIndex) ? null : cursor.getString(fileStatusIndex));
                    }
                    return docsInfo;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }
}
