package com.oplus.sdp.keymanager;

import android.content.Context;

import java.security.PrivateKey;
import java.security.PublicKey;

/**
 * Interface for backup and restore class key.
 *
 * @hide
 */
interface KeyBackupHandler {

    /**
     * Backup secret class key use rsa public key.
     *
     * @param context app context.
     * @param publicKey rsa public key.
     * @return whether backup success.
     */
    boolean backupClassKey(Context context, PublicKey publicKey);

    /**
     * Restore secret class key use rsa private key.
     *
     * @param context app context.
     * @param privateKey rsa private key.
     * @return whether restore success.
     */
    boolean restoreClassKey(Context context, PrivateKey privateKey);
}
