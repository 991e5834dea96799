/*
 * Encrypts a UTF-8 string with OAEP padding under an RSA public key, given as Base64 of its X.509
 * encoding, and returns the ciphertext as Base64.
 */
package com.oplus.sdp.crypto4;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RsaUtils {

  public static String encryptWithPublicKey(String originStr, String publicKeyStr)
      throws Exception {
    byte[] publicKeyBytes;
    publicKeyBytes = Base64.getDecoder().decode(publicKeyStr);

    KeyFactory keyFactory = KeyFactory.getInstance("RSA");
    EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(publicKeyBytes);
    // generatePublic throws InvalidKeySpecException when the decoded bytes are not a valid X.509
    // RSA key.
    RSAPublicKey publicKey = (RSAPublicKey) keyFactory.generatePublic(publicKeySpec);

    // RSA/None/OAEPPadding
    Cipher cipher = Cipher.getInstance("RSA/NONE/OAEPPadding");

    cipher.init(Cipher.ENCRYPT_MODE, publicKey);

    byte[] plainText = originStr.getBytes("UTF-8");

    // OAEP caps the plaintext below the key's byte length; longer input makes doFinal throw.
    byte[] outputBytes = cipher.doFinal(plainText);

    return Base64.getEncoder().encodeToString(outputBytes);
  }
}
