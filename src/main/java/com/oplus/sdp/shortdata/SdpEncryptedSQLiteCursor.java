/*
 * Wraps a database Cursor so that typed reads of protected columns return plaintext, while
 * navigation, metadata, observer and lifecycle calls go straight to the wrapped cursor. Each typed
 * getter first calls isEncryptedColumn, which looks up tableName + "__" + column name in the
 * protection map and treats any level other than PROTECTION_LEVEL_NP as encrypted. Protected
 * values go through decryptColumn, which handles two stored forms: SdpEncryptedData text and
 * Base64 ciphertext sealed with a per-column data key and nonce. The result is converted to the
 * requested Java type, and any failure comes back as null or 0 rather than an exception.
 */
package com.oplus.sdp.shortdata;

import android.content.ContentResolver;
import android.content.Context;
import android.database.CharArrayBuffer;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.sdp.crypto.AesSivCipher;
import com.oplus.sdp.crypto3.Base64Utils;
import com.oplus.sdp.utils.DataProtectionLevel;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class SdpEncryptedSQLiteCursor implements Cursor {

    private final Context context;
    /**
     * Holds the stored form of every value, and the decrypted value is never written back, so
     * getType and isNull describe what is stored rather than what the typed getters return.
     */
    private final Cursor cursor;

    /**
     * Used only as the prefix of protection-map keys, so it has to be the table the query ran on;
     * columns are then matched by name alone.
     */
    private final String tableName;

    /**
     * Keyed by table name, two underscores and column name, so table contacts and column phone
     * give contacts__phone. The constructor keeps the reference it is given, and queryWithFactory
     * passes the database wrapper's own map.
     */
    private final Map<String, ProtectTableEntry> protectionMap;

    SdpEncryptedSQLiteCursor(Context context, Cursor cursor, Map<String, ProtectTableEntry> map,
            String tableName) {
        this.context = context;
        this.cursor = cursor;
        this.protectionMap = map;
        this.tableName = tableName;
    }

    private String prefixColumn(String columnName) {
        return this.tableName + "__" + columnName;
    }

    /**
     * A column with no map entry is read as plain, and so is a column whose entry is
     * PROTECTION_LEVEL_NP; both go straight to the wrapped cursor's own getter.
     */
    private boolean isEncryptedColumn(int columnIndex) {
        String columnName = this.prefixColumn(this.getColumnName(columnIndex));
        ProtectTableEntry result = this.protectionMap.get(columnName);
        if (result == null) {
            return false;
        } else {
            return result.getDataProtectionLevel() != DataProtectionLevel.PROTECTION_LEVEL_NP;
        }
    }

    /**
     * Reads the stored value as text and then picks a format. Text that contains both marker
     * substrings is parsed as SdpEncryptedData; any other text is decrypted as Base64 ciphertext
     * with the entry's key and nonce. A stored null returns null. Exceptions from key retrieval,
     * parsing or Base64 decoding go up to the typed getter, which turns them into its null or 0
     * default.
     */
    private Object decryptColumn(int columnIndex, EncryptedDataType type) throws Exception {
        String encryptedData = this.cursor.getString(columnIndex);
        if (encryptedData == null) {
            return null;
        }
        // values stored as SDP encrypted data carry their own protection info
        if (encryptedData.contains("encrypted_data") && encryptedData.contains("protect_type")) {
            SdpEncryptedData encryptedData1 = SdpEncryptedData.fromEncryptionData(this.context,
                    encryptedData);
            Object value = encryptedData1.getObject();
            return this.convertType(value, type);
        }
        String columnName = this.prefixColumn(this.getColumnName(columnIndex));
        ProtectTableEntry result = this.protectionMap.get(columnName);
        if (result != null) {
            String globalKeyName = result.getGlobalKeyName();
            DataProtectionLevel dataProtectionLevel = result.getDataProtectionLevel();
            // A data key is fetched on each call from the entry's global key name and protection
            // level. The entry's nonce is then passed as the single extra input, the same nonce
            // that encryptValue in the database wrapper hands to seal.
            byte[] dataKey = SdpSQLiteOpenHelperWrapper.decryptDataKey(this.context,
                    globalKeyName, dataProtectionLevel);
            AesSivCipher aesSivCipher = new AesSivCipher(dataKey);
            byte[] decoded = Base64Utils.decodeBase64(encryptedData);
            byte[] value = null;
            try {
                // Verification fails when the bytes were not sealed with this key and nonce, such
                // as plain text in a protected column. The catch below then reads the column
                // directly instead of throwing.
                value = aesSivCipher.decryptAndVerify(decoded, new byte[][]{result.getNonce()});
            } catch (Exception e) {
                // fail to decrypt data, return the stored value as it is
                return this.getRawValue(columnIndex, type);
            }
            return this.convertBytes(value, type);
        }
        // Reached only when the column has no map entry; the typed getters turn this null into
        // null or 0.
        return null;
    }

    /**
     * Parses the toString form of the object decoded from SdpEncryptedData. A stored Long 5 read
     * by getInt becomes Integer 5, while 70000 read by getShort fails to parse and yields null. A
     * Boolean maps to 1 or 0 only for INT; for the other numeric types "true" fails to parse and
     * yields null. Any exception, including one from a null value, ends in null.
     */
    private Object convertType(Object value, EncryptedDataType type) {
        try {
            switch (type) {
                case BYTE_ARRAY:
                    if (value instanceof byte[]) {
                        return (byte[]) value;
                    }
                    String valueString = value.toString();
                    return valueString.getBytes(StandardCharsets.UTF_8);
                case DOUBLE:
                    String val1 = value.toString();
                    return Double.valueOf(val1);
                case FLOAT:
                    String val2 = value.toString();
                    return Float.valueOf(val2);
                case LONG:
                    String val3 = value.toString();
                    return Long.valueOf(val3);
                case INT:
                    if (value instanceof Boolean) {
                        return (Boolean) value ? 1 : 0;
                    }
                    String val4 = value.toString();
                    return Integer.valueOf(val4);
                case SHORT:
                    String val5 = value.toString();
                    return Short.valueOf(val5);
                case STRING:
                    return value.toString();
                default:
                    return null;
            }
        } catch (Exception e) {
            // ignore exception
        }
        return null;
    }

    /**
     * Parses the UTF-8 text that encryptValue sealed, so an Integer 42 stored as the bytes "42"
     * comes back as 42, and a Boolean true stored as "1" reads as 1 through getInt. Text that does
     * not parse for the requested type yields null.
     */
    private Object convertBytes(byte[] value, EncryptedDataType type) {
        try {
            switch (type) {
                case BYTE_ARRAY:
                    return value;
                case STRING:
                    return new String(value, StandardCharsets.UTF_8);
                case SHORT:
                    String val1 = new String(value, StandardCharsets.UTF_8);
                    return Short.valueOf(val1);
                case INT:
                    String val2 = new String(value, StandardCharsets.UTF_8);
                    return Integer.valueOf(val2);
                case LONG:
                    String val3 = new String(value, StandardCharsets.UTF_8);
                    return Long.valueOf(val3);
                case FLOAT:
                    String val4 = new String(value, StandardCharsets.UTF_8);
                    return Float.valueOf(val4);
                case DOUBLE:
                    String val5 = new String(value, StandardCharsets.UTF_8);
                    return Double.valueOf(val5);
                default:
                    return null;
            }
        } catch (Exception e) {
            // ignore exception
        }
        return null;
    }

    /**
     * Fallback for values that cannot be decrypted: reads the stored column through the wrapped
     * cursor's matching typed getter. The result is boxed so the caller's instanceof check still
     * applies.
     */
    private Object getRawValue(int columnIndex, EncryptedDataType type) {
        switch (type) {
            case BYTE_ARRAY:
                return this.cursor.getBlob(columnIndex);
            case STRING:
                return this.cursor.getString(columnIndex);
            case SHORT:
                return this.cursor.getShort(columnIndex);
            case INT:
                return this.cursor.getInt(columnIndex);
            case LONG:
                return this.cursor.getLong(columnIndex);
            case FLOAT:
                return this.cursor.getFloat(columnIndex);
            case DOUBLE:
                return this.cursor.getDouble(columnIndex);
            default:
                return null;
        }
    }

    @Override
    public byte[] getBlob(int columnIndex) {
        Object value;
        if (this.isEncryptedColumn(columnIndex)) {
            try {
                value = this.decryptColumn(columnIndex, EncryptedDataType.BYTE_ARRAY);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            value = this.cursor.getBlob(columnIndex);
        }

        if (value instanceof byte[]) {
            return (byte[]) value;
        }
        return null;
    }

    @Override
    public String getString(int columnIndex) {
        Object value;
        if (this.isEncryptedColumn(columnIndex)) {
            try {
                value = this.decryptColumn(columnIndex, EncryptedDataType.STRING);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            value = this.cursor.getString(columnIndex);
        }

        if (value == null) {
            return null;
        }
        if (!(value instanceof String)) {
            return String.valueOf(value);
        }

        return (String) value;
    }

    @Override
    public void copyStringToBuffer(int columnIndex, CharArrayBuffer buffer) {
        // Throws for every column, protected or not, so callers that need the text must use
        // getString.
        throw new UnsupportedOperationException("Not support.");
    }

    @Override
    public short getShort(int columnIndex) {
        Object value;
        if (this.isEncryptedColumn(columnIndex)) {
            try {
                value = this.decryptColumn(columnIndex, EncryptedDataType.SHORT);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            value = this.cursor.getShort(columnIndex);
        }

        // Only text that parses within the short range gives a Short, so "70000" ends here as 0,
        // the same result as a null or failed value.
        if (!(value instanceof Short)) {
            return 0;
        }

        return (Short) value;
    }

    @Override
    public int getInt(int columnIndex) {
        Object value;
        if (this.isEncryptedColumn(columnIndex)) {
            try {
                value = this.decryptColumn(columnIndex, EncryptedDataType.INT);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            value = this.cursor.getInt(columnIndex);
        }

        // A stored value too large for an int, such as "3000000000", fails Integer.valueOf and
        // returns 0 here.
        if (!(value instanceof Integer)) {
            return 0;
        }

        return (Integer) value;
    }

    @Override
    public long getLong(int columnIndex) {
        Object value;
        if (this.isEncryptedColumn(columnIndex)) {
            try {
                value = this.decryptColumn(columnIndex, EncryptedDataType.LONG);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            value = this.cursor.getLong(columnIndex);
        }

        if (!(value instanceof Long)) {
            return 0;
        }

        return (Long) value;
    }

    @Override
    public float getFloat(int columnIndex) {
        Object value;
        if (this.isEncryptedColumn(columnIndex)) {
            try {
                value = this.decryptColumn(columnIndex, EncryptedDataType.FLOAT);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            value = this.cursor.getFloat(columnIndex);
        }

        if (!(value instanceof Float)) {
            return 0;
        }

        return (Float) value;
    }

    @Override
    public double getDouble(int columnIndex) {
        Object value;
        if (this.isEncryptedColumn(columnIndex)) {
            try {
                value = this.decryptColumn(columnIndex, EncryptedDataType.DOUBLE);
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            value = this.cursor.getDouble(columnIndex);
        }

        if (!(value instanceof Double)) {
            return 0;
        }

        return (Double) value;

    }

    @Override
    public int getType(int columnIndex) {
        return this.cursor.getType(columnIndex);
    }

    @Override
    public boolean isNull(int columnIndex) {
        return this.cursor.isNull(columnIndex);
    }

    @Override
    @Deprecated
    public void deactivate() {
        this.cursor.deactivate();
    }

    @Override
    public int getCount() {
        return this.cursor.getCount();
    }

    @Override
    public int getPosition() {
        return this.cursor.getPosition();
    }

    @Override
    public boolean move(int offset) {
        return this.cursor.move(offset);
    }

    @Override
    public boolean moveToPosition(int position) {
        return this.cursor.moveToPosition(position);
    }

    @Override
    public boolean moveToFirst() {
        return this.cursor.moveToFirst();
    }

    @Override
    public boolean moveToLast() {
        return this.cursor.moveToLast();
    }

    @Override
    public boolean moveToNext() {
        return this.cursor.moveToNext();
    }

    @Override
    public boolean moveToPrevious() {
        return this.cursor.moveToPrevious();
    }

    @Override
    public boolean isFirst() {
        return this.cursor.isFirst();
    }

    @Override
    public boolean isLast() {
        return this.cursor.isLast();
    }

    @Override
    public boolean isBeforeFirst() {
        return this.cursor.isBeforeFirst();
    }

    @Override
    public boolean isAfterLast() {
        return this.cursor.isAfterLast();
    }

    @Override
    public int getColumnIndex(String columnName) {
        return this.cursor.getColumnIndex(columnName);
    }

    @Override
    public int getColumnIndexOrThrow(String columnName) throws IllegalArgumentException {
        return this.cursor.getColumnIndexOrThrow(columnName);
    }

    @Override
    public String getColumnName(int columnIndex) {
        return this.cursor.getColumnName(columnIndex);
    }

    @Override
    public String[] getColumnNames() {
        return this.cursor.getColumnNames();
    }

    @Override
    public int getColumnCount() {
        return this.cursor.getColumnCount();
    }

    @Override
    public void registerContentObserver(ContentObserver observer) {
        this.cursor.registerContentObserver(observer);
    }

    @Override
    public void unregisterContentObserver(ContentObserver observer) {
        this.cursor.unregisterContentObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        this.cursor.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        this.cursor.unregisterDataSetObserver(observer);
    }

    @Override
    public void setNotificationUri(ContentResolver cr, Uri uri) {
        this.cursor.setNotificationUri(cr, uri);
    }

    @Override
    public Uri getNotificationUri() {
        return this.cursor.getNotificationUri();
    }

    @Override
    public List<Uri> getNotificationUris() {
        return this.cursor.getNotificationUris();
    }

    @Override
    public void setNotificationUris(ContentResolver cr, List<Uri> uris) {
        this.cursor.setNotificationUris(cr, uris);
    }

    @Override
    public boolean getWantsAllOnMoveCalls() {
        return this.cursor.getWantsAllOnMoveCalls();
    }

    @Override
    public Bundle getExtras() {
        return this.cursor.getExtras();
    }

    @Override
    public Bundle respond(Bundle extras) {
        return this.cursor.respond(extras);
    }

    @Override
    public void close() {
        this.cursor.close();
    }

    @Override
    public boolean isClosed() {
        return this.cursor.isClosed();
    }

    @Override
    @Deprecated
    public boolean requery() {
        return this.cursor.requery();
    }

    @Override
    public void setExtras(Bundle extras) {
        this.cursor.setExtras(extras);
    }
}
