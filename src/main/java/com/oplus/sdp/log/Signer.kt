/*
 * Checks a detached ECDSA signature over a byte array against a hex-encoded public key, using one
 * shared verifier. Any failure, from bad hex to a wrong key or signature, gives false and logs a
 * warning through the global logger when one is set.
 */
package com.oplus.sdp.log

import com.oplus.sdp.global.GlobalLogger
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

object Signer {
    val verifier = Verifier()

    /** Checks the signature of a config file: ECDSA over SHA-256, the public key hex-encoded X.509. */
    class Verifier {
        fun verify(content: ByteArray, signature: ByteArray, publicKey: String): Boolean = try {
            val key = KeyFactory.getInstance("EC")
                .generatePublic(X509EncodedKeySpec(publicKey.chunked(2).map { it.toInt(16).toByte() }.toByteArray()))
            Signature.getInstance("SHA256withECDSA").run {
                initVerify(key)
                update(content)
                verify(signature)
            }
        } catch (e: Exception) {
            GlobalLogger.current?.warn("Signer", "signature check failed: $e")
            false
        }
    }
}
