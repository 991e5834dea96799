/*
 * Generates random AES keys as hex text and encrypts UTF-8 strings with AES-GCM. The real 128-bit
 * cipher key is derived by hashing the key string. The hex key from generateAesKey is used as
 * text: aesEncrypt passes it through buildAesKey and never decodes the hex.
 */
package com.oplus.sdp.crypto4;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AesUtils {

  private static String toHex(byte[] buf) {
    StringBuffer strbuf = new StringBuffer();
    for (int i = 0; i < buf.length; i++) {
      // Integer.toHexString sign-extends a negative byte: -128 gives "ffffff80", which
      // substring(6) cuts to "80". A byte of 5 gives "5", which is padded to "05".
      String hex = Integer.toHexString(buf[i]);
      if (hex.length() > 3) {
        strbuf.append(hex.substring(6));
      } else {
        if (hex.length() < 2) {
          strbuf.append("0" + hex);
        } else {
          strbuf.append(hex);
        }
      }
    }

    return strbuf.toString();
  }

  public static String aesEncrypt(String input, String aesKey)
      throws UnsupportedEncodingException, NoSuchAlgorithmException,
      NoSuchPaddingException, InvalidKeyException, BadPaddingException,
      IllegalBlockSizeException {
    SecretKeySpec keyspec = buildAesKey(aesKey);
    Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
    cipher.init(Cipher.ENCRYPT_MODE, keyspec);

    // The Base64 result holds doFinal's output, which is the ciphertext with the GCM
    // authentication tag appended.
    byte[] inputBytes = cipher.doFinal(input.getBytes("UTF-8"));
    return Base64.getEncoder().encodeToString(inputBytes);
  }

  /**
   * With keySize 128, the 16 key bytes become 32 hex characters.
   */
  public static String generateAesKey(int keySize) throws NoSuchAlgorithmException {
    KeyGenerator kg = KeyGenerator.getInstance("AES");
    kg.init(keySize, new SecureRandom());
    SecretKey secretKey = kg.generateKey();
    return toHex(secretKey.getEncoded());
  }

  private static SecretKeySpec buildAesKey(String key)
      throws UnsupportedEncodingException, NoSuchAlgorithmException {
    // A key string of any length maps to exactly 16 bytes, so a 32-character hex key and a
    // one-character key both yield valid AES-128 keys.
    byte[] keyBytes = key.getBytes("utf-8");

    MessageDigest sha = MessageDigest.getInstance("SHA-1");
    /**
     * AES 加密要求密钥的长度为 128 bits（16 bytes）
     * SHA-1的摘要（哈希）长度为 160 bits（20 bytes）
     * 通过截取前 16 字节
     */
    keyBytes = Arrays.copyOf(sha.digest(keyBytes), 16);

    SecretKeySpec keySpec = new SecretKeySpec(keyBytes, "AES");
    return keySpec;
  }
}
