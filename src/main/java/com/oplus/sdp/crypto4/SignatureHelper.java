/*
 * Packs a string for transport with hybrid encryption. A fresh random AES key encrypts the
 * payload, and the RSA public key encrypts that AES key's hex text. Both Base64 results go into a
 * map under "sign" and "key".
 */
package com.oplus.sdp.crypto4;

import java.util.HashMap;
import java.util.Map;

public class SignatureHelper {

  /**
   * 128 bits, so each call produces a 32-character hex AES key.
   */
  private static Integer KEY_SIZE = 128;

  public static Map<String, String> signRequest(String esalingInfo) throws Exception {

    String esalingPublicKey =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAjrNxD6r/a3rYx09Ngrlqt2iRl5mG7CTSi0AqsmVTnWBbWyWFVhWNNNIVShWUrlMA7bCx47ZveXRXWOqtf0pK1hIh3hEOUqC3+aDbphkIae0H/DsaLXkoTBPG8nRSx8RNytKxDdGNWQ4OLNSQ6Q0K7+GpWq9c7rFccqIlTAw66M1b+VaE5TjQR3ADX+jdccCAmVvjagOAe2/qI4Hh7OurlyPk9pmhoZbp3ZN7YUUfrVQKP7V5KEqZiHDiP0sPtYMz1Z3D3Nnij5jv5hmtaSK5hG79xIBiOMZdaY1S8LhEDdWNF1dB6HeHKhlaxZWVCsd/I52Sc4wn2XDDXUYN7v+5nwIDAQAB";

    return buildSignedParams(esalingInfo, esalingPublicKey);
  }

  public static Map<String, String> buildSignedParams(String esalingInfo, String esalingPublicKey)
      throws Exception {
    Map<String, String> data = new HashMap<>();

    // 1.生成aes密钥
    String aesKey = AesUtils.generateAesKey(KEY_SIZE);

    // 2.使用aes密钥加密数据
    String requestBody = AesUtils.aesEncrypt(esalingInfo, aesKey);

    // 3.使用公钥加密aes密钥
    String esalingAesKey = RsaUtils.encryptWithPublicKey(aesKey, esalingPublicKey);

    // The "key" entry carries the hex text itself. Recovering the payload means RSA-decrypting
    // that text and hashing it the way buildAesKey does.
    data.put("sign", requestBody);
    data.put("key", esalingAesKey);
    return data;
  }
}
