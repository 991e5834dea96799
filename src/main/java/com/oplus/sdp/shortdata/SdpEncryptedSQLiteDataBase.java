/*
 * Wraps an SQLiteDatabase so that inserts and updates encrypt protected columns before they reach
 * SQLite, and queries return an SdpEncryptedSQLiteCursor that decrypts them on read. The
 * protection map, with keys from SdpSQLiteOpenHelperWrapper.buildCacheKey, decides each column's
 * treatment. No entry or PROTECTION_LEVEL_NP stores the plain value; an entry with a specific key
 * stores Base64 ciphertext sealed with that key and the entry's nonce; any other entry stores
 * SdpEncryptedData text. Where arguments of queries, deletes and updates are rewritten only for
 * specific-key columns, while transaction and close calls pass straight through.
 */
package com.oplus.sdp.shortdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteTransactionListener;
import android.os.CancellationSignal;
import android.util.Log;

import com.oplus.sdp.crypto.AesSivCipher;
import com.oplus.sdp.crypto3.Base64Utils;
import com.oplus.sdp.exception.CipherOperationException;
import com.oplus.sdp.exception.KeyOperationException;
import com.oplus.sdp.utils.DataProtectionLevel;
import com.oplus.sdp.utils.DataSecurityLevel;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;

public class SdpEncryptedSQLiteDataBase {

    private static final String TAG = "SdpEncryptedSQLiteDataBase";

    private SQLiteDatabase database;
    private final Context context;
    /**
     * This same map instance is handed to every cursor built here, so reads and writes go by the
     * same column entries.
     */
    private final Map<String, ProtectTableEntry> protectionMap;

    public SdpEncryptedSQLiteCursor query(boolean distinct, String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
            String limit, CancellationSignal cancellationSignal) {
        return this.queryWithFactory(null, distinct, table, columns, selection, selectionArgs,
                groupBy,
                having, orderBy, limit, cancellationSignal);
    }

    /**
     * Every query overload ends here. If encrypting the where arguments fails, the error is logged
     * and the query runs with the caller's arguments as given.
     */
    public SdpEncryptedSQLiteCursor queryWithFactory(SQLiteDatabase.CursorFactory cursorFactory,
            boolean distinct, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit,
            CancellationSignal cancellationSignal) {
        String[] encryptedWhereArgs = selectionArgs;
        try {
            encryptedWhereArgs = this.encryptWhereArgs(table, selection, selectionArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cursor c = this.database.queryWithFactory(cursorFactory, distinct, table, columns, selection,
                encryptedWhereArgs, groupBy, having, orderBy, limit, cancellationSignal);

        // Passing the table name lets the cursor prefix column names for its map lookups.
        return new SdpEncryptedSQLiteCursor(this.context, c, this.protectionMap, table);
    }

    public SdpEncryptedSQLiteCursor query(boolean distinct, String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
            String limit) {
        return this.queryWithFactory(null, distinct, table, columns, selection, selectionArgs,
                groupBy,
                having, orderBy, limit, null);
    }

    public SdpEncryptedSQLiteCursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy) {
        return this.query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy,
                null);
    }

    public SdpEncryptedSQLiteCursor query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return this.query(false, table, columns, selection, selectionArgs, groupBy, having, orderBy,
                limit);
    }

    public SdpEncryptedSQLiteCursor queryWithFactory(SQLiteDatabase.CursorFactory cursorFactory,
            boolean distinct, String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return queryWithFactory(cursorFactory, distinct, table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit, null);
    }

    SdpEncryptedSQLiteDataBase(Context context, SQLiteDatabase database,
            Map<String, ProtectTableEntry> protectionMap) {
        this.database = database;
        this.context = context;
        this.protectionMap = protectionMap;
    }

    private ContentValues encryptValues(String tableName, ContentValues values)
            throws CipherOperationException, JSONException, KeyOperationException {
        // Writes go to a copy while the loop walks the original keys. Replacing entries therefore
        // does not disturb the iteration, and the caller's ContentValues is left unchanged.
        ContentValues encryptedValues = new ContentValues(values);
        Set<String> keys = values.keySet();
        for (String key : keys) {
            String cacheKey = SdpSQLiteOpenHelperWrapper.buildCacheKey(tableName, key);
            if (this.protectionMap.containsKey(cacheKey)) {
                ProtectTableEntry protectTableEntry = this.protectionMap.get(cacheKey);
                // containsKey can be true for a key mapped to null, so the entry still needs a
                // null check before it is read.
                if (protectTableEntry == null) {
                    continue;
                }
                DataSecurityLevel dataSecurityLevel = protectTableEntry.getDataSecurityLevel();
                DataProtectionLevel dataProtectionLevel = protectTableEntry.getDataProtectionLevel();
                if (dataProtectionLevel == DataProtectionLevel.PROTECTION_LEVEL_NP) {
                    continue;
                }

                String encryptedData;
                // A specific-key column gets Base64 text that where arguments can also be
                // encrypted to. Other protected columns get SdpEncryptedData text, which the
                // cursor recognises by its marker substrings.
                if(protectTableEntry.usesSpecificKey()){
                    //create encrypted data with specific key
                    encryptedData = this.encryptValue(values.get(key), dataProtectionLevel, protectTableEntry);
                } else {
                    //create sdp encrypted data
                    encryptedData = this.createEncryptedData(values.get(key), dataSecurityLevel, dataProtectionLevel);
                }

                encryptedValues.remove(key);
                encryptedValues.put(key, encryptedData);
            }
        }
        return encryptedValues;
    }

    /**
     * Turns the value into UTF-8 text first, e.g. Integer 42 becomes the bytes "42" and Boolean
     * true becomes "1", so the cursor can parse it back with any numeric getter; byte arrays are
     * sealed as they are. A null or an unsupported type returns null, which is then stored as
     * null. The output is Base64 text of the sealed bytes.
     */
    private String encryptValue(Object value, DataProtectionLevel dataProtectionLevel, ProtectTableEntry protectTableEntry) throws CipherOperationException, JSONException, KeyOperationException {
        byte[] input;
        if (value instanceof String) {
            input = ((String) value).getBytes(StandardCharsets.UTF_8);
        } else if (value instanceof Byte) {
            String val1 = value.toString();
            input = val1.getBytes(StandardCharsets.UTF_8);
        } else if (value instanceof Short) {
            String val2 = value.toString();
            input = val2.getBytes(StandardCharsets.UTF_8);
        } else if (value instanceof Integer) {
            String val3 = value.toString();
            input = val3.getBytes(StandardCharsets.UTF_8);
        } else if (value instanceof Long) {
            String val4 = value.toString();
            input = val4.getBytes(StandardCharsets.UTF_8);
        } else if (value instanceof Float) {
            String val5 = value.toString();
            input = val5.getBytes(StandardCharsets.UTF_8);
        } else if (value instanceof Double) {
            String val6 = value.toString();
            input = val6.getBytes(StandardCharsets.UTF_8);
        } else if (value instanceof Boolean) {
            String val7 = (Boolean) value ? "1" : "0";
            input = val7.getBytes(StandardCharsets.UTF_8);
        } else if (value instanceof byte[]) {
            input = (byte[]) value;
        } else {
            return null;
        }

        String globalKeyName = protectTableEntry.getGlobalKeyName();
        byte[] nonce = protectTableEntry.getNonce();

        // The data key is fetched again for every value, from the entry's global key name and the
        // given protection level, and any failure goes up to the caller.
        byte[] dataKey = SdpSQLiteOpenHelperWrapper.decryptDataKey(this.context, globalKeyName,
                dataProtectionLevel);
        AesSivCipher aesSivCipher = new AesSivCipher(dataKey);

        byte[] encrypted;
        try {
            encrypted = aesSivCipher.seal(input, new byte[][]{nonce});
        } catch (Exception e) {
            // Wrapping the cipher failure lets insert return -1 and update return 0 through their
            // catch blocks.
            throw new CipherOperationException("Failed to encrypt value.", e);
        }

        return Base64Utils.encodeBase64(encrypted);
    }

    /**
     * Key and format handling are left to SdpEncryptedData, and the setter is chosen by the
     * value's runtime type. A null or an unsupported type returns null.
     */
    private String createEncryptedData(Object value, DataSecurityLevel dataSecurityLevel,
            DataProtectionLevel dataProtectionLevel)
            throws CipherOperationException, JSONException, KeyOperationException {
        SdpEncryptedData encryptedData = new SdpEncryptedData(this.context, dataSecurityLevel,
                dataProtectionLevel);
        if (value instanceof String) {
            encryptedData.setString((String) value);
        } else if (value instanceof Byte) {
            encryptedData.setByte((Byte) value);
        } else if (value instanceof Short) {
            encryptedData.setShort((Short) value);
        } else if (value instanceof Integer) {
            encryptedData.setInt((Integer) value);
        } else if (value instanceof Long) {
            encryptedData.setLong((Long) value);
        } else if (value instanceof Float) {
            encryptedData.setFloat((Float) value);
        } else if (value instanceof Double) {
            encryptedData.setDouble((Double) value);
        } else if (value instanceof Boolean) {
            encryptedData.setBoolean((Boolean) value);
        } else if (value instanceof byte[]) {
            encryptedData.setByteArray((byte[]) value);
        } else {
            return null;
        }
        return encryptedData.getEncryptedData();
    }

    // The column of each argument is read from the where clause: the name before "=",
    // with conditions separated by "and".
    private String[] encryptWhereArgs(String tableName, String whereClause, String[] whereArgs)
            throws CipherOperationException, JSONException, KeyOperationException {
        // A null clause or null arguments pass through unchanged; otherwise one column name is
        // read for each argument, in order.
        if (whereArgs == null || whereClause == null) {
            return whereArgs;
        }

        int whereArgsLength = whereArgs.length;
        String[] encryptedWhereArgs = new String[whereArgsLength];

        // With spaces removed, "name = ? AND age = ?" becomes "name=?ANDage=?". The first pass
        // takes "name" up to the "=" at 4, and the "and" search from 4 finds 6, so the next start
        // is 9. The second pass then takes "age" up to the "=" at 12.
        String whereClauseCopy = whereClause.replace(" ", "");
        String columnName;

        int start = 0;
        int end;
        for (int i = 0; i < whereArgsLength; ++i) {
            // If there are more arguments than "=" signs, indexOf returns -1 and substring throws;
            // callers catch this and keep the caller's arguments.
            end = whereClauseCopy.indexOf("=", start);
            columnName = whereClauseCopy.substring(start, end);
            Log.d(TAG, "columnName = " + columnName);

            String cacheKey = SdpSQLiteOpenHelperWrapper.buildCacheKey(tableName, columnName);

            ProtectTableEntry protectTableEntry = this.protectionMap.get(cacheKey);
            if (protectTableEntry == null) {
                encryptedWhereArgs[i] = whereArgs[i];
            } else {
                DataProtectionLevel dataProtectionLevel = protectTableEntry.getDataProtectionLevel();
                if (dataProtectionLevel != DataProtectionLevel.PROTECTION_LEVEL_NP) {
                    // Only specific-key columns are rewritten, using the same key and nonce as on
                    // insert; SdpEncryptedData columns keep the caller's plaintext argument.
                    if (protectTableEntry.usesSpecificKey()) {
                        encryptedWhereArgs[i] = this.encryptValue(whereArgs[i], dataProtectionLevel,
                                protectTableEntry);
                    } else {
                        encryptedWhereArgs[i] = whereArgs[i];
                    }
                } else {
                    encryptedWhereArgs[i] = whereArgs[i];
                }
            }
            // Only the search for "and" ignores case; column names keep their case for the map
            // lookup.
            start = whereClauseCopy.toLowerCase(Locale.ROOT).indexOf("and", end) + 3;
        }

        return encryptedWhereArgs;
    }

    public void beginTransaction() {
        this.database.beginTransaction();
    }

    public void beginTransactionNonExclusive() {
        this.database.beginTransactionNonExclusive();
    }

    public void beginTransactionWithListener(SQLiteTransactionListener transactionListener) {
        this.database.beginTransactionWithListener(transactionListener);
    }

    public void beginTransactionWithListenerNonExclusive(
            SQLiteTransactionListener transactionListener) {
        this.database.beginTransactionWithListenerNonExclusive(transactionListener);
    }

    public void close() {
        this.database.close();
    }

    /**
     * If encrypting the where arguments fails, the caller's arguments are used as given.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        try {
            whereArgs = this.encryptWhereArgs(table, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return this.database.delete(table, whereClause, whereArgs);
    }

    public void endTransaction() {
        this.database.endTransaction();
    }

    /**
     * Returns null when the column has no entry, which is different from PROTECTION_LEVEL_NP for a
     * listed but unprotected column.
     */
    public DataProtectionLevel getColumnDataProtectionLevel(String tableName, String columnName) {
        String cacheKey = SdpSQLiteOpenHelperWrapper.buildCacheKey(tableName, columnName);
        ProtectTableEntry protectTableEntry = this.protectionMap.get(cacheKey);
        if (protectTableEntry == null) {
            return null;
        } else {
            return protectTableEntry.getDataProtectionLevel();
        }
    }

    public DataSecurityLevel getColumnDataSecurityLevel(String tableName, String columnName) {
        String cacheKey = SdpSQLiteOpenHelperWrapper.buildCacheKey(tableName, columnName);
        ProtectTableEntry protectTableEntry = this.protectionMap.get(cacheKey);
        if (protectTableEntry == null) {
            return null;
        } else {
            return protectTableEntry.getDataSecurityLevel();
        }
    }

    public boolean inTransaction() {
        return this.database.inTransaction();
    }

    /**
     * Encryption failures already return -1 inside insertWithOnConflict; this catch adds -1 for an
     * SQLException from the database.
     */
    public long insert(String table, String nullColumnHack, ContentValues values) {
        try {
            return this.insertWithOnConflict(table, nullColumnHack, values,
                    SQLiteDatabase.CONFLICT_NONE);
        } catch (SQLException e) {
            Log.e(TAG, "Error inserting " + values, e);
            return -1;
        }
    }

    /**
     * Only an SQLException from SQLite reaches the caller; an encryption failure still returns -1.
     */
    public long insertOrThrow(String table, String nullColumnHack, ContentValues values)
            throws SQLException {
        return this.insertWithOnConflict(table, nullColumnHack, values, SQLiteDatabase.CONFLICT_NONE);
    }

    /**
     * Encryption runs first, and if any protected value throws, the insert stops with -1, so that
     * row never reaches SQLite.
     */
    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues,
            int conflictAlgorithm) {
        ContentValues encryptedValues;
        try {
            encryptedValues = this.encryptValues(table, initialValues);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }

        return this.database.insertWithOnConflict(table, nullColumnHack, encryptedValues,
                conflictAlgorithm);
    }

    public void setTransactionSuccessful() {
        this.database.setTransactionSuccessful();
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        // Unlike insert, which uses CONFLICT_NONE, update uses CONFLICT_IGNORE, so a constraint
        // conflict skips the row instead of failing.
        return this.updateWithOnConflict(table, values, whereClause, whereArgs, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Values are encrypted before the where arguments. A failure on a value stops with 0 rows,
     * while a failure on the where arguments only falls back to the caller's arguments.
     */
    public int updateWithOnConflict(String table, ContentValues values, String whereClause,
            String[] whereArgs, int conflictAlgorithm) {
        try {
            values = this.encryptValues(table, values);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        String[] encryptedWhereArgs = whereArgs;
        try {
            encryptedWhereArgs = this.encryptWhereArgs(table, whereClause, whereArgs);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d(TAG, "encryptedWhereArgs = " + Arrays.toString(encryptedWhereArgs));
        return this.database.updateWithOnConflict(table, values, whereClause, encryptedWhereArgs,
                conflictAlgorithm);
    }


}
