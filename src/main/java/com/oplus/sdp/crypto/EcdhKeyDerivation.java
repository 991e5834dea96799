package com.oplus.sdp.crypto;

import com.oplus.sdp.exception.KeyOperationException;

import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.KeyAgreement;

/**
 * Elliptic-curve Diffie-Hellman: one side's private key and the other's public key give the same
 * secret on both sides (32 bytes on P-256), used as an AES key.
 */
public final class EcdhKeyDerivation {
    private EcdhKeyDerivation() {
    }

    public static byte[] deriveKey(PrivateKey privateKey, PublicKey publicKey) throws KeyOperationException {
        try {
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(privateKey);
            agreement.doPhase(publicKey, true);
            return agreement.generateSecret();
        } catch (Exception e) {
            throw new KeyOperationException("ECDH key agreement failed", e);
        }
    }
}
