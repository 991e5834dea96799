/*
 * Runs a query against a SupportSQLiteDatabase and copies each result row into a ContentValues
 * keyed by column name. queryRows is the public entry: it supplies a default QueryParam and hands
 * off to queryRowsInternal, which either runs raw SQL or builds a query from the QueryParam, walks
 * the cursor, and calls readColumn for each cell. Failures are logged and turned into a null
 * result, and the cursor is closed on every path.
 */
package com.oplus.sdp.database2;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.oplus.sdp.hiddenapi.HiddenApiExemptions;
import com.oplus.sdp.dbquery.QueryParam;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.log.Logger2;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteQueryBuilder;

import java.util.ArrayList;
import java.util.List;

public final class RowQuery {
    public static final RowQuery INSTANCE = new RowQuery();

    private RowQuery() {
    }

    private final List<ContentValues> queryRowsInternal(HiddenApiExemptions parser, Class<?> type, SupportSQLiteDatabase db, QueryParam query, String sql) {
        Cursor cursor = null;
        try {
            // Raw SQL is used only when no QueryParam is given; queryRows always passes one, so
            // calls from there never take this branch.
            if (query == null) {
                cursor = db.query(sql);
            } else {
                if (parser == null) {
                    Intrinsics.throwNpe();
                }
                if (type == null) {
                    Intrinsics.throwNpe();
                }
                // The table name is whatever parser.getClassName returns for type, and every
                // builder clause below comes straight from the QueryParam.
                SupportSQLiteQueryBuilder builder = SupportSQLiteQueryBuilder.builder(parser.getClassName(type));
                if (query.isDistinct()) {
                    builder.distinct();
                }
                builder.columns(query.getColumns());
                builder.selection(query.getSelection(), query.getSelectionArgs());
                builder.groupBy(query.getGroupBy());
                builder.having(query.getHaving());
                builder.orderBy(query.getOrderBy());
                builder.limit(query.getLimit());
                cursor = db.query(builder.create());
            }
            // An empty result gives null rather than an empty list, so callers see null both for
            // no rows and for a failed query.
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            List<ContentValues> rows = new ArrayList<>();
            do {
                ContentValues contentValues = new ContentValues();
                int columnCount = cursor.getColumnCount();
                for (int i = 0; i < columnCount; i++) {
                    INSTANCE.readColumn(contentValues, cursor, i);
                }
                rows.add(contentValues);
            } while (cursor.moveToNext());
            return rows;
        } catch (Exception e) {
            Logger2.w$default(Logger2.INSTANCE, null, null, e, 3, null);
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Maps the Android cursor type codes: 1 (integer) to Long, 2 (float) to Double, 3 (string) to
     * String, 4 (blob) to byte[]. A NULL cell (code 0) or an unnamed column adds nothing, so a row
     * id=5, name='a', note=NULL yields {id=5L, name=a} with no note key at all.
     */
    private final void readColumn(ContentValues values, Cursor cursor, int index) {
        int type = cursor.getType(index);
        String columnName = cursor.getColumnName(index);
        if (TextUtils.isEmpty(columnName)) {
            return;
        }
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type == 4) {
                        values.put(columnName, cursor.getBlob(index));
                        return;
                    }
                    return;
                }
                values.put(columnName, cursor.getString(index));
                return;
            }
            values.put(columnName, Double.valueOf(cursor.getDouble(index)));
            return;
        }
        values.put(columnName, Long.valueOf(cursor.getLong(index)));
    }

    public final List<ContentValues> queryRows(HiddenApiExemptions parser, Class<?> type, SupportSQLiteDatabase db, QueryParam query) {
        Intrinsics.checkParameterIsNotNull(parser, "parser");
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(db, "db");
        if (query == null) {
            query = new QueryParam();
        }
        return queryRowsInternal(parser, type, db, query, null);
    }
}
