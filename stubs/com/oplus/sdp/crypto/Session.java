// Stand-in for the crypto SDK's session (the SDK is not rebuilt). The SDK negotiates a key with
// the server; here the session key is derived from the app key the app configured
// (SHA-256 of it), so both ends that share that key can read each other. Each enabled scene gets
// a random IV, renewed when the scene's key lifetime has passed. Text is encrypted with the
// scene's algorithm and Base64-encoded. Anything the session cannot do (no app key, unknown or
// disabled scene, text that is not its own Base64) is refused with an EncryptException.
package com.oplus.sdp.crypto;

import android.util.Base64;

import com.allawn.cryptography.EncryptException;
import com.oplus.sdp.cryptoconfig.SessionConfig;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Session {
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String appId;
    private final byte[] key;
    private final Map<String, SessionConfig> scenes = new HashMap<>();
    private final Map<String, byte[]> ivs = new HashMap<>();
    private final Map<String, Long> ivTimes = new HashMap<>();
    private boolean released;

    Session(String appId, String appKey, List<SessionConfig> configs) throws GeneralSecurityException {
        this.appId = appId;
        this.key = appKey == null || appKey.isEmpty() ? null
                : MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8));
        for (SessionConfig config : configs) {
            if (config.isEnabled() && config.getScene() != null) {
                scenes.put(config.getScene(), config);
            }
        }
    }

    synchronized void release() {
        released = true;
        ivs.clear();
    }

    public synchronized String encrypt(String plain, String scene) throws EncryptException {
        byte[] data = plain.getBytes(StandardCharsets.UTF_8);
        return Base64.encodeToString(run(Cipher.ENCRYPT_MODE, scene, data), Base64.NO_WRAP);
    }

    public synchronized String decrypt(String cipherText, String scene) throws EncryptException {
        byte[] data;
        try {
            data = Base64.decode(cipherText, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            throw new EncryptException("not encrypted text", e);
        }
        return new String(run(Cipher.DECRYPT_MODE, scene, data), StandardCharsets.UTF_8);
    }

    /** The scene's current IV, Base64-encoded. */
    public synchronized String getIv(String scene) throws EncryptException {
        return Base64.encodeToString(iv(scene), Base64.NO_WRAP);
    }

    private byte[] run(int mode, String scene, byte[] data) throws EncryptException {
        SessionConfig config = config(scene);
        byte[] iv = iv(scene);
        try {
            Cipher cipher = Cipher.getInstance(config.getEncryptAlgorithm().getTransformation());
            int keyBytes = config.getEncryptAlgorithm().getKeyBits() / 8;
            cipher.init(mode, new SecretKeySpec(key, 0, keyBytes, "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new EncryptException("cipher failed", e);
        }
    }

    private SessionConfig config(String scene) throws EncryptException {
        if (released) {
            throw new EncryptException("session released");
        }
        if (key == null) {
            throw new EncryptException("no key for app " + appId);
        }
        SessionConfig config = scenes.get(scene);
        if (config == null) {
            throw new EncryptException("scene not enabled: " + scene);
        }
        return config;
    }

    private byte[] iv(String scene) throws EncryptException {
        SessionConfig config = config(scene);
        long now = System.currentTimeMillis();
        Long made = ivTimes.get(scene);
        byte[] iv = ivs.get(scene);
        if (iv == null || (config.getExpireSeconds() > 0 && now - made >= config.getExpireSeconds() * 1000L)) {
            iv = new byte[16];
            RANDOM.nextBytes(iv);
            ivs.put(scene, iv);
            ivTimes.put(scene, now);
        }
        return iv;
    }
}
