/*
 * Wraps an app's SQLiteOpenHelper and keeps a _sdp_protect_table_ in the same database. For each
 * protected table column, that table records its security level, protection level, encrypted data
 * key string, aad and precise-query flag. The constructor either creates the table or loads its
 * rows into entryCache, keyed by buildCacheKey, and each SdpEncryptedSQLiteDataBase handed out
 * later receives that map. setOrUpdateColumnSecLevel adds or changes an entry, wrapping a random
 * 32-byte data key through the level's DataProtector. Both updateProtectTable methods rename
 * entries, writing the table first and then bringing entryCache in line.
 */
package com.oplus.sdp.shortdata;

import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.oplus.sdp.protection.DataProtector;
import com.oplus.sdp.exception.CipherOperationException;
import com.oplus.sdp.exception.KeyOperationException;
import com.oplus.sdp.crypto3.Base64Utils;
import com.oplus.sdp.crypto3.SecurityLevelChecker;
import com.oplus.sdp.keymanager.KeyManagerFactory;
import com.oplus.sdp.utils.DataProtectionLevel;
import com.oplus.sdp.utils.DataSecurityLevel;
import com.oplus.uclouddata.utils.logger.LogUtils;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class SdpSQLiteOpenHelperWrapper {
    /**
     * Maps "table__column" keys to entries. It is filled from the table at construction and is
     * then kept in step by the write methods here, not read again.
     */
    private Map<String, ProtectTableEntry> entryCache = new HashMap<>();
    private final SQLiteOpenHelper sqliteHelper;
    private final Context context;


    // Rename the table of all entries with the passed in tableName
    public int updateProtectTable(String tableName, String newTableName) {
        // Only the tableName column changes; the keys, levels and aad of the renamed rows stay as
        // they were.
        ContentValues contentValues = new ContentValues();
        contentValues.put("tableName", newTableName);
        SQLiteDatabase writeDb = sqliteHelper.getWritableDatabase();
        // A reference of its own, so that the close below leaves the helper's database open for
        // those still using it.
        writeDb.acquireReference();
        // count is the number of protect-table rows renamed, and it is what the method returns.
        // The cache below is rebuilt even when count is 0.
        int count = writeDb.update("_sdp_protect_table_", contentValues, "tableName=?", new String[]{tableName});
        writeDb.close();
        // A new map is built because the cache keys themselves change. For example, ("notes",
        // "body") moves from "notes__body" to "memo__body" when notes is renamed memo. Changing
        // keys while iterating over keySet would throw a ConcurrentModificationException.
        Map<String, ProtectTableEntry> entryCacheTmp = new HashMap<>();
        for (String key : entryCache.keySet()) {
            ProtectTableEntry value = entryCache.get(key);
            if (value != null && value.getTableName().equals(tableName)) {
                // Entries cannot be changed, so a copy with the new table name, and every other
                // field unchanged, replaces the old entry.
                ProtectTableEntry entryTmp = new ProtectTableEntry(newTableName, value.getColumnName(),
                        value.getDataProtectionLevel(), value.getDataSecurityLevel(),
                        value.getGlobalKeyName(), value.getNonce(), value.usesSpecificKey());
                entryCacheTmp.put(buildCacheKey(newTableName, value.getColumnName()), entryTmp);
            } else {
                if (value != null) {
                    entryCacheTmp.put(buildCacheKey(value.getTableName(), value.getColumnName()), value);
                }
            }
        }
        // Clearing and refilling keeps the same map object that was passed to earlier
        // SdpEncryptedSQLiteDataBase instances, instead of assigning a new one.
        entryCache.clear();
        entryCache.putAll(entryCacheTmp);
        return count;
    }

    // Update entry's column name according to the table name and column name
    public int updateProtectTable(String tableName, String columnName, String newColumnName) {
        // Rows are matched on both table and column, so the same column name in another table is
        // left alone.
        ContentValues contentValues = new ContentValues();
        contentValues.put("columnName", newColumnName);
        SQLiteDatabase writeDb = sqliteHelper.getWritableDatabase();
        // A reference of its own, so that the close below leaves the helper's database open for
        // those still using it.
        writeDb.acquireReference();
        int count = writeDb.update("_sdp_protect_table_", contentValues,
                "tableName=? and columnName=?", new String[]{tableName, columnName});
        writeDb.close();
        Map<String, ProtectTableEntry> entryCacheTmp = new HashMap<>();
        for (String key : entryCache.keySet()) {
            ProtectTableEntry value = entryCache.get(key);
            if (value != null && value.getTableName().equals(tableName) && value.getColumnName().equals(columnName)) {
                ProtectTableEntry entryTmp = new ProtectTableEntry(tableName, newColumnName,
                        value.getDataProtectionLevel(), value.getDataSecurityLevel(),
                        value.getGlobalKeyName(), value.getNonce(), value.usesSpecificKey());
                // For example, renaming column body of table notes to text moves the entry from
                // key "notes__body" to "notes__text".
                entryCacheTmp.put(buildCacheKey(tableName, newColumnName), entryTmp);
            } else {
                if (value != null) {
                    entryCacheTmp.put(buildCacheKey(value.getTableName(), value.getColumnName()), value);
                }
            }
        }
        entryCache.clear();
        entryCache.putAll(entryCacheTmp);
        return count;
    }

    /**
     * Constructor
     *
     * @param context    Early-initialized Context object.
     * @param sqliteHelper A ready-to-use SQLiteOpenHelper instance
     */
    public SdpSQLiteOpenHelperWrapper(Context context, SQLiteOpenHelper sqliteHelper) {
        this.sqliteHelper = sqliteHelper;
        this.context = context;

        // Check if database contains the "_sdp_protect_table_" table. If not, create empty table.
        if (tableExists()) {
            LogUtils.d("SdpSQLiteOpenHelperWrapper", "_sdp_protect_table_ table exist, try to parse");
            // Rows already in the table become cache entries before any database is handed out.
            loadProtectTable();
        } else {
            LogUtils.d("SdpSQLiteOpenHelperWrapper", "_sdp_protect_table_ table not exist, try to create");
            // A new table has no rows, so the cache stays empty until setOrUpdateColumnSecLevel
            // adds entries.
            createProtectTable();
        }
    }

    /**
     * Encrypt data encryption key (When dataProtectionLevel is NP, no need to encrypt, just return null directly)
     *
     * @param context             context
     * @param dataProtectionLevel dataProtectionLevel
     * @param dataKey             If can not provide dataKey, use null, a random key will be generated.
     * @return EDK, IV and AAD in order (plus the temporary EC public key for AP/RP), separated by colons
     */
    private static String encryptDataKey(Context context, DataProtectionLevel dataProtectionLevel, byte[] dataKey) throws CipherOperationException, JSONException, KeyOperationException {
        // A 12-byte IV and a 16-byte aad are drawn fresh on each call, so wrapping the same key
        // twice gives different strings.
        byte[] iv = new byte[12];
        byte[] aad = new byte[16];

        // NP just return null
        if (dataProtectionLevel == DataProtectionLevel.PROTECTION_LEVEL_NP) {
            // NP stores no wrapped key, and setOrUpdateColumnSecLevel puts this null into the
            // encryptedDataKey column. When such an entry later moves to another level, a null
            // stored key is handled by generating a new key.
            return null;
        }
        else {

            // Create indicated dataProtectionLevel's key manager
            DataProtector keyManager = KeyManagerFactory.createKeyManager(context, dataProtectionLevel);
            if (keyManager.getLevel() != dataProtectionLevel) {
                // The level the key manager reports wins over the requested one, and it decides
                // whether the fourth field is appended below.
                dataProtectionLevel = keyManager.getLevel();
            }

            // Generate iv & aad
            SecureRandom random = new SecureRandom();
            random.nextBytes(iv);
            random.nextBytes(aad);

            // Generate temporary data encryption key
            if (dataKey == null) {
                dataKey = new byte[32];
                // A caller without a key gets 32 random bytes. setOrUpdateColumnSecLevel passes
                // null for a new entry and passes the existing key when changing level.
                random.nextBytes(dataKey);
            }

            // Fill in parameters
            Map<String, byte[]> encryptOuts = new HashMap<>();
            encryptOuts.put("dek", dataKey);
            encryptOuts.put("iv", iv);
            encryptOuts.put("aad", aad);

            // Encrypt key
            Map<String, byte[]> out = keyManager.encrypt(context, encryptOuts);

            // Connect the encryptedDataKey with iv and aad, splited by ":"
            StringBuilder stringBuilder = new StringBuilder();
            // The result is base64(edk):base64(iv):base64(aad), with :base64(temp_ec_pub_key)
            // added for AP and RP. This is the three- or four-part form that decryptDataKey
            // splits. The aad here exists only inside this string and is separate from the aad
            // column written by setOrUpdateColumnSecLevel.
            stringBuilder.append(Base64Utils.encodeBase64((byte[]) out.get("encrypted_dek")));
            stringBuilder.append(":");
            stringBuilder.append(Base64Utils.encodeBase64(iv));
            stringBuilder.append(":");
            stringBuilder.append(Base64Utils.encodeBase64(aad));
            if (dataProtectionLevel == DataProtectionLevel.PROTECTION_LEVEL_AP || dataProtectionLevel == DataProtectionLevel.PROTECTION_LEVEL_RP) {
                stringBuilder.append(":");
                stringBuilder.append(Base64Utils.encodeBase64((byte[]) out.get("temp_ec_pub_key")));
            }
            return stringBuilder.toString();
        }
    }

    // Generate cacheKey according to table name and column name
    static String buildCacheKey(String tableName, String columnName) {
        // Example: ("notes", "body") gives "notes__body". Keys built by the write methods must
        // match those stored by loadProtectTable, so all of them use this form.
        return tableName + "__" + columnName;
    }

    // Check sdp entry table is exist or not
    private boolean tableExists() {
        SQLiteDatabase database = sqliteHelper.getReadableDatabase();
        Cursor cursor = null;
        boolean ret = false;
        try {
            // Looks the name up in sqlite_master, and any row found means the table exists. Any
            // exception is logged and treated as the table being absent, which sends the
            // constructor to createProtectTable.
            cursor = database.rawQuery("select * from sqlite_master where name = ?", new String[]{"_sdp_protect_table_"});
            if (cursor != null && cursor.moveToFirst()) {
                ret = true;
            }
        } catch (Exception e) {
            Log.e("SdpSQLiteOpenHelperWrapper", "_sdp_protect_table_ not exists in database.");
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            // Closes the database obtained from the helper; the load or create call that follows
            // opens it again through the helper.
            database.close();
        }
        return ret;
    }

    // decrypt original encryptedDataKey
    static byte[] decryptDataKey(Context context, String encryptedDataKey, DataProtectionLevel dataProtectionLevel) throws CipherOperationException, JSONException, KeyOperationException {
        byte[] dataKey;
        // split data encryption key, aad, iv
        String[] array = encryptedDataKey.split(":");
        // should be 3 or 4 items, or current entry is corrupted. Return without load.
        if (array.length != 3 && array.length != 4) {
            Log.e("SdpSQLiteOpenHelperWrapper", "Session " + "encryptedDataKey in database not match the necessary format");
            return null;
        }

        // Use non-NP level short data need device has secure pin, passwords, or modes
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // Only CP data may be unwrapped without a secure lock screen. For every other level this
        // throws before any key manager is created.
        if (!keyguardManager.isDeviceSecure() && (dataProtectionLevel != DataProtectionLevel.PROTECTION_LEVEL_CP)) {
            Log.d("SdpSQLiteOpenHelperWrapper", "PIN, pattern or password have not set. Not support to decrypt " + dataProtectionLevel + " level data");
            throw new CipherOperationException("PIN, pattern or password have not set. Not support to decrypt " + dataProtectionLevel + " level data");
        }

        // Create indicated dataProtectionLevel's key manager
        DataProtector keyManager = KeyManagerFactory.createKeyManager(context, dataProtectionLevel);
        // Splits encryptedDataKey
        byte[] edk = Base64Utils.decodeBase64(array[0]);
        // The Base64 fields are read in the order encryptDataKey wrote them: key, IV, aad.
        byte[] iv = Base64Utils.decodeBase64(array[1]);
        byte[] aad = Base64Utils.decodeBase64(array[2]);

        // Fill in parameters
        Map<String, byte[]> decryptIns = new HashMap<>();
        decryptIns.put("encrypted_dek", edk);
        decryptIns.put("iv", iv);
        decryptIns.put("aad", aad);
        // The fourth field, present for AP and RP, is the temporary EC public key that the key
        // manager needs back.
        if (array.length == 4) {
            byte[] tempEcPublicKey = Base64Utils.decodeBase64(array[3]);
            decryptIns.put("temp_ec_pub_key", tempEcPublicKey);
        }

        // Decrypt key
        Map<String, byte[]> out = keyManager.decrypt(context, decryptIns);
        // The plain key is whatever the key manager returns under "dek".
        dataKey = (byte[]) out.get("dek");

        return dataKey;
    }

    private void createProtectTable() {
        SQLiteDatabase database = sqliteHelper.getWritableDatabase();
        // preciseQuery is declared boolean. ContentValues booleans are stored as 1 or 0, and
        // loadProtectTable reads them back as text.
        database.execSQL("create table " + "_sdp_protect_table_" + "(_id integer Primary Key autoincrement, " +
                "tableName varchar(32), " +
                "columnName varchar(32), " +
                "dataSecurityLevel varchar(16), " +
                "dataProtectionLevel varchar(16), " +
                "encryptedDataKey text, " +
                "aad text, " +
                "preciseQuery boolean)"
        );
        database.close();
    }

    // Load table entries to cache map
    private void loadProtectTable() {
        SQLiteDatabase database = sqliteHelper.getReadableDatabase();
        // All rows and columns are read. Nothing is decrypted here; the encryptedDataKey string
        // goes into the entry exactly as stored.
        Cursor cursor = database.query("_sdp_protect_table_", null, null, null, null,
                null, null);
        LogUtils.d("SdpSQLiteOpenHelperWrapper", "encrypt column length = " + cursor.getCount());
        while (cursor.moveToNext()) {
            int tableNameColumn = cursor.getColumnIndex("tableName");
            // If the table lacks a column, the row is skipped rather than the load failing, and
            // the same check repeats for each column below.
            if (tableNameColumn == -1) {
                continue;
            }
            String tableName = cursor.getString(tableNameColumn);

            int columnNameColumn = cursor.getColumnIndex("columnName");
            if (columnNameColumn == -1) {
                continue;
            }
            String columnName = cursor.getString(columnNameColumn);

            int dataSecurityLevelColumn = cursor.getColumnIndex("dataSecurityLevel");
            if (dataSecurityLevelColumn == -1) {
                continue;
            }
            DataSecurityLevel dataSecurityLevel = DataSecurityLevel.fromLevel(cursor.getString(dataSecurityLevelColumn));

            int dataProtectionLevelColumn = cursor.getColumnIndex("dataProtectionLevel");
            if (dataProtectionLevelColumn == -1) {
                continue;
            }
            DataProtectionLevel dataProtectionLevel = DataProtectionLevel.fromLevel(cursor.getString(dataProtectionLevelColumn));

            int edkColumn = cursor.getColumnIndex("encryptedDataKey");
            if (edkColumn == -1) {
                continue;
            }
            String encryptedDataKey = cursor.getString(edkColumn);

            int aadColumn = cursor.getColumnIndex("aad");
            if (aadColumn == -1) {
                continue;
            }
            String aad = cursor.getString(aadColumn);

            int preciseQueryColumn = cursor.getColumnIndex("preciseQuery");
            if (preciseQueryColumn == -1) {
                continue;
            }
            // Only the text "1" counts as true, matching how a true ContentValues boolean is
            // stored.
            boolean isEqualQuery = cursor.getString(preciseQueryColumn).equals("1");

            // generate entry, and split out aad byte[], and store entry in map
            ProtectTableEntry entry = new ProtectTableEntry(tableName, columnName, dataProtectionLevel,
                    dataSecurityLevel, encryptedDataKey, Base64Utils.decodeBase64(aad), isEqualQuery);
            // Only aad is decoded from Base64 here. A later row with the same table and column
            // replaces an earlier one in the cache.
            String cacheKey = buildCacheKey(tableName, columnName);
            entryCache.put(cacheKey, entry);
        }
        database.close();
        cursor.close();
    }

    /**
     * Closes the helper's open database; later calls to getReadableDatabase or getWritableDatabase
     * open it again.
     */
    public synchronized void close() {
        sqliteHelper.close();
    }

    public String getDatabaseName() {
        return sqliteHelper.getDatabaseName();
    }

    public SdpEncryptedSQLiteDataBase getReadableDatabase() {
        SQLiteDatabase database = sqliteHelper.getReadableDatabase();
        // Each call builds a new SdpEncryptedSQLiteDataBase around the helper's database and this
        // wrapper's cache map.
        return new SdpEncryptedSQLiteDataBase(context, database, entryCache);
    }

    public SdpEncryptedSQLiteDataBase getWritableDatabase() {
        SQLiteDatabase database = sqliteHelper.getWritableDatabase();
        return new SdpEncryptedSQLiteDataBase(context, database, entryCache);
    }

    @Deprecated
    public void setIdleConnectionTimeout(long idleConnectionTimeoutMs) {
        sqliteHelper.setIdleConnectionTimeout(idleConnectionTimeoutMs);
    }

    public void setLookasideConfig(int slotSize, int slotCount) {
        sqliteHelper.setLookasideConfig(slotSize, slotCount);
    }

    public void setOpenParams(SQLiteDatabase.OpenParams openParams) {
        sqliteHelper.setOpenParams(openParams);
    }

    /**
     * Returns true only when a row was inserted or updated, and only then is the cache changed.
     * Any other outcome leaves the table and cache as they were.
     */
    public boolean setOrUpdateColumnSecLevel(String tableName, String columnName, DataSecurityLevel dataSecurityLevel, DataProtectionLevel dataProtectionLevel, boolean isEqualQueryNeeded) {
        boolean ret = false;
        try {
            // An invalid pairing of security level and protection level is rejected before the
            // database is touched.
            SecurityLevelChecker.checkProtectionLevel(dataSecurityLevel, dataProtectionLevel);
        } catch (CipherOperationException e) {
            e.printStackTrace();
            return false;
        }

        SQLiteDatabase database = sqliteHelper.getWritableDatabase();
        // A reference of its own, so that the close below leaves the helper's database open for
        // those still using it.
        database.acquireReference();
        // Only the first matching row is ever read, and count only decides between an insert and
        // an update.
        Cursor cursor = database.query("_sdp_protect_table_", new String[]{"tableName", "columnName",
                        "dataSecurityLevel", "dataProtectionLevel", "encryptedDataKey", "aad", "preciseQuery"},
                "tableName=? and columnName=?", new String[]{tableName, columnName}, null, null, null);

        // Check entry already exist or not
        int count = cursor.getCount();
        // Both branches write these fields and preciseQuery. They differ in how encryptedDataKey
        // is obtained, and only the insert sets aad.
        ContentValues cv = new ContentValues();
        cv.put("tableName", tableName);
        cv.put("columnName", columnName);
        cv.put("dataSecurityLevel", dataSecurityLevel.getLevel());
        cv.put("dataProtectionLevel", dataProtectionLevel.getLevel());

        cv.put("preciseQuery", isEqualQueryNeeded);
        if (count == 0) {
            // Generate dataProtectionLevel encrypted AAD, EDK, IV
            String encryptedDataKey;
            try {
                // Wraps a fresh random key. For NP this is null, so the column is stored as NULL.
                encryptedDataKey = encryptDataKey(context, dataProtectionLevel, null);
                cv.put("encryptedDataKey", encryptedDataKey);
            } catch (Exception e) {
                e.printStackTrace();
                return closeAndFail(cursor, database);
            }

            // The entry's aad is its own random 16 bytes, stored as Base64 in the column and as
            // raw bytes in the cache.
            byte[] aad = new byte[16];
            SecureRandom random = new SecureRandom();
            random.nextBytes(aad);
            cv.put("aad", Base64Utils.encodeBase64(aad));

            // insert value in database
            long id = database.insert("_sdp_protect_table_", null, cv);
            // insert success, add to cache
            if (id != -1L) {
                // The cache learns of the entry only after the insert returned a row id; a failed
                // insert leaves ret false.
                ProtectTableEntry entry = new ProtectTableEntry(tableName, columnName, dataProtectionLevel, dataSecurityLevel, encryptedDataKey, aad, isEqualQueryNeeded);
                String cacheKey = buildCacheKey(tableName, columnName);
                entryCache.put(cacheKey, entry);
                ret = true;
            }
        } else {
            // An existing entry keeps its stored aad, and only the key string, levels and flag are
            // rewritten.
            cursor.moveToFirst();
            int edkColumn = cursor.getColumnIndex("encryptedDataKey");
            if (edkColumn == -1) {
                return closeAndFail(cursor, database);
            }
            String encryptedDataKey = cursor.getString(edkColumn);

            int dataProtectionLevelColumn = cursor.getColumnIndex("dataProtectionLevel");
            if (dataProtectionLevelColumn == -1) {
                return closeAndFail(cursor, database);
            }
            DataProtectionLevel origDataProtectionLevel = DataProtectionLevel.fromLevel(cursor.getString(dataProtectionLevelColumn));

            // Moving an entry from a protected level down to NP is refused.
            if ((origDataProtectionLevel != DataProtectionLevel.PROTECTION_LEVEL_NP) && (dataProtectionLevel == DataProtectionLevel.PROTECTION_LEVEL_NP)) {
                Log.e("SdpSQLiteOpenHelperWrapper", "Can not downgrade protection level to NP");
                return closeAndFail(cursor, database);
            }

            int aadColumn = cursor.getColumnIndex("aad");
            if (aadColumn == -1) {
                return closeAndFail(cursor, database);
            }
            String aad = cursor.getString(aadColumn);

            if (origDataProtectionLevel != dataProtectionLevel) {
                // Decrypt encryptedDataKey to dataKey
                byte[] origDataKey;
                // A null stored key is what an NP entry holds, so raising an entry from NP wraps a
                // newly generated key.
                if (encryptedDataKey != null) {
                    try {
                        // The old key is unwrapped with the level it was stored under, not with
                        // the new one.
                        origDataKey = decryptDataKey(context, encryptedDataKey, origDataProtectionLevel);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return closeAndFail(cursor, database);
                    }
                } else {
                    origDataKey = new byte[32];
                    SecureRandom random = new SecureRandom();
                    random.nextBytes(origDataKey);
                }

                // decryptDataKey returns null for a stored string that does not have three or four
                // colon-separated parts.
                if (origDataKey == null) {
                    return closeAndFail(cursor, database);
                }

                // Encrypt dataKey to encryptedDataKey with new protection level
                try {
                    // The same key bytes are wrapped again under the new level, so only their
                    // wrapping changes. Example: moving from CP to AP turns a three-part string
                    // into a four-part one.
                    encryptedDataKey = encryptDataKey(context, dataProtectionLevel, origDataKey);
                } catch (Exception e) {
                    e.printStackTrace();
                    return closeAndFail(cursor, database);
                }
            }

            // Update entry
            cv.put("encryptedDataKey", encryptedDataKey);
            // When the level is unchanged, the stored key string is written back as it was, so the
            // update only changes the security level and preciseQuery.
            int updateCount = database.update("_sdp_protect_table_", cv, "tableName=? and columnName=?",
                    new String[]{tableName, columnName});
            if (updateCount > 0) {
                String cacheKey = buildCacheKey(tableName, columnName);
                entryCache.remove(cacheKey);
                // Entries cannot be changed, so a new one is built, with aad decoded from the
                // stored Base64.
                ProtectTableEntry entry2 = new ProtectTableEntry(tableName, columnName, dataProtectionLevel, dataSecurityLevel,
                        encryptedDataKey, Base64Utils.decodeBase64(aad), isEqualQueryNeeded);
                entryCache.put(cacheKey, entry2);
                ret = true;
            }
        }
        // These closes balance the acquireReference above when no failure path returned early.
        database.close();
        cursor.close();
        return ret;
    }

    /**
     * Used by the failure paths that run after the cursor is opened, so the extra database
     * reference is released before returning false.
     */
    private static boolean closeAndFail(Cursor cursor, SQLiteDatabase database) {
        cursor.close();
        database.close();
        return false;
    }

    public void setWriteAheadLoggingEnabled(boolean enabled) {
        sqliteHelper.setWriteAheadLoggingEnabled(enabled);
    }
}
