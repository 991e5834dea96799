/*
 * Reads the rows of a SQLite table into a list of ContentValues, one per row. query resolves the
 * table name for a class through TableNameResolver and runs the given options. queryRows walks the
 * cursor, and readColumn copies each typed column into the row. The cursor is closed on every
 * path, and the result is null rather than empty when nothing matches or the read fails.
 */
package com.oplus.sdp.database4;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.logging.Logger2;
import com.oplus.sdp.query.QueryOptions;
import com.oplus.sdp.table.TableNameResolver;

import java.util.ArrayList;
import java.util.List;

public final class CursorQueryHelper {
    public static final CursorQueryHelper INSTANCE = new CursorQueryHelper();

    private CursorQueryHelper() {
    }

    public final List<ContentValues> query(TableNameResolver parser, Class<?> type, SQLiteDatabase db, QueryOptions queryBuilder) {
        Intrinsics.checkParameterIsNotNull(parser, "parser");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(db, "db");
        // Null options become a default QueryOptions, so this entry point always takes the
        // db.query branch and never the raw-query one.
        return queryRows(parser, type, db, queryBuilder != null ? queryBuilder : new QueryOptions(), null);
    }

    /**
     * When queryOptions is null, rawQuery is run instead, and parser and type go unused.
     */
    private List<ContentValues> queryRows(TableNameResolver parser, Class<?> type, SQLiteDatabase db, QueryOptions queryOptions, String rawQuery) {
        Cursor cursor = null;
        List<ContentValues> rows = null;
        try {
            if (queryOptions == null) {
                cursor = db.rawQuery(rawQuery, null);
            } else {
                if (parser == null) {
                    Intrinsics.throwNpe();
                }
                if (type == null) {
                    Intrinsics.throwNpe();
                }
                String tableName = parser.getTableName(type);
                cursor = db.query(tableName,
                        queryOptions.getColumns(),
                        queryOptions.getSelection(),
                        queryOptions.getSelectionArgs(),
                        queryOptions.getGroupBy(),
                        queryOptions.getHaving(),
                        queryOptions.getOrderBy(),
                        queryOptions.getLimit()
                        );
            }
            // If moveToFirst returns false, rows stays null, so an empty result yields null and
            // not an empty list.
            if (cursor != null && cursor.moveToFirst()) {
                rows = new ArrayList<>();
                do {
                    ContentValues row = new ContentValues();
                    int columnCount = cursor.getColumnCount();
                    for (int j = 0; j < columnCount; j++) {
                        readColumn(row, cursor, j);
                    }
                    rows.add(row);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Any exception, from the table lookup, the query or a column read, is logged and
            // discards rows already collected, so a partial read returns null.
            Logger2.logError(Logger2.INSTANCE, null, null, e, 3, null);
            rows = null;
        } finally {
            // Closing in finally releases the cursor on success, on an empty result and after an
            // exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return rows;
    }

    private void readColumn(ContentValues values, Cursor cursor, int j) {
        int columnType = cursor.getType(j);
        String columnName = cursor.getColumnName(j);
        // Columns with an empty name are skipped because the name is the ContentValues key.
        if (TextUtils.isEmpty(columnName)) {
            return;
        }
        switch (columnType) {
            case Cursor.FIELD_TYPE_STRING:
                values.put(columnName, cursor.getString(j));
                return;
            // SQLite integers are always stored as Long and floats as Double, whatever width the
            // table declares.
            case Cursor.FIELD_TYPE_INTEGER:
                values.put(columnName, Long.valueOf(cursor.getLong(j)));
                return;
            case Cursor.FIELD_TYPE_FLOAT:
                values.put(columnName, Double.valueOf(cursor.getDouble(j)));
                return;
            case Cursor.FIELD_TYPE_BLOB:
                values.put(columnName, cursor.getBlob(j));
                return;
            // NULL values put no key at all, so a caller sees a null column as a missing key.
            case Cursor.FIELD_TYPE_NULL:
                //ignore
                return;
            default:
                //ignore
                return;
        }
    }
    
}
