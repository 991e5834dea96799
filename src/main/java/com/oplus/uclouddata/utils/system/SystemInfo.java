/*
 * Supplies hashed account and device identifiers and the account token.
 */
package com.oplus.uclouddata.utils.system;

public interface SystemInfo {
    String getAccountIdHash();

    String getAccountToken();

    String getDeviceIdHash();
}
