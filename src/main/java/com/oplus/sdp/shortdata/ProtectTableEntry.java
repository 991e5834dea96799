/*
 * Holds the protection settings of one table column, as loaded from or written to the protect
 * table. These are the protection and security levels, the colon-joined encrypted key string, the
 * aad bytes and the precise-query flag, and none of them can change after construction.
 */
package com.oplus.sdp.shortdata;

import com.oplus.sdp.utils.DataProtectionLevel;
import com.oplus.sdp.utils.DataSecurityLevel;

class ProtectTableEntry {
    private final String tableName;
    private final String columnName;
    private final DataProtectionLevel protectionLevel;
    private final DataSecurityLevel securityLevel;
    private final String encryptedDataKey;
    /**
     * The array is stored as passed and getNonce returns that same array, so a change made through
     * either reference shows in this entry.
     */
    private final byte[] aad;
    private final boolean preciseQuery;
    /**
     * The equalQueryNeeded argument is the value that usesSpecificKey later returns.
     */
    public ProtectTableEntry(String tableName,
                             String columnName, DataProtectionLevel protectionLevel,
                             DataSecurityLevel securityLevel, String dataKey, byte[] aad, boolean equalQueryNeeded) {

        this.tableName = tableName;
        this.columnName = columnName;
        this.protectionLevel = protectionLevel;
        this.securityLevel = securityLevel;
        this.encryptedDataKey = dataKey;
        this.aad = aad;
        this.preciseQuery = equalQueryNeeded;
    }

    public byte[] getNonce() {
        return aad;
    }

    public String getColumnName() {
        return columnName;
    }

    public DataProtectionLevel getDataProtectionLevel() {
        return protectionLevel;
    }

    public DataSecurityLevel getDataSecurityLevel() {
        return securityLevel;
    }

    public String getGlobalKeyName() {
        return encryptedDataKey;
    }

    public boolean usesSpecificKey() {
        return preciseQuery;
    }

    public String getTableName() {
        return tableName;
    }
}
