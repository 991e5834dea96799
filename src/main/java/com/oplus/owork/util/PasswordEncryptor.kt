/*
 * Creates a fresh random salt for a password and returns it, with the result of
 * PasswordHasher.hashWithSalt, as a two-element array with the salt first.
 */
package com.oplus.owork.util

import android.util.Base64
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.PasswordHasher
import java.security.MessageDigest
import java.security.SecureRandom

object PasswordEncryptor {

    private const val TAG = "ConnectConfigManager"

    val messageDigest: MessageDigest by lazy {
        MessageDigest.getInstance("SHA-256")
    }

    fun hashWithSalt(psd: String): Array<String?>{
        var salt = ""
        var psdHash : String? = ""
        // Blank or empty input skips salting and returns two empty strings.
        if (psd.isNotEmpty() && psd.isNotBlank()) {
            try {
                salt = ByteArray(20).let {
                    SecureRandom().nextBytes(it)
                    // Twenty random bytes encode to 27 URL-safe characters with no padding or line
                    // breaks.
                    Base64.encodeToString(it, Base64.NO_PADDING or Base64.URL_SAFE or Base64.NO_WRAP )

                }
                psdHash = PasswordHasher.hashWithSalt(psd, salt)
            } catch (e: CustomRuntimeException) {
                Logger2.errorWithCause(TAG, e)
                // On failure the salt is still returned, next to a null hash.
                psdHash = null
            }
        }
        Logger2.debug(TAG, "salt =$salt")
        return arrayOf(salt, psdHash)
    }
}
