package com.oplus.sdp.file;

/**
 * Extracts specific fields from the SDP file header.
 *
 * Fixed header layout (206 bytes total):
 *   Offset   0 (19 bytes): File type — "valbeRen_%s_%s_File\0"
 *   Offset  19 (4 bytes):  Version — "0001"
 *   Offset  23 (12 bytes): IV used when protecting the data key
 *   Offset  35 (16 bytes): AAD used when protecting the data key
 *   Offset  51 (48 bytes): Encrypted DEK
 *   Offset  99 (91 bytes): Temporary EC public key
 *   Offset 190 (16 bytes): File data IV (AES-CTR)
 */
class HeaderFieldExtractor {

  /**
   * Each extractor copies one fixed slice. The header must be at least offset + length bytes long,
   * or arraycopy throws.
   */
  static byte[] extractFileType(byte[] header) {
    byte[] result = new byte[19];
    System.arraycopy(header, 0, result, 0, 19);
    return result;
  }

  static byte[] extractIv(byte[] header) {
    byte[] result = new byte[12];
    System.arraycopy(header, 23, result, 0, 12);
    return result;
  }

  static byte[] extractAad(byte[] header) {
    byte[] result = new byte[16];
    System.arraycopy(header, 35, result, 0, 16);
    return result;
  }

  static byte[] extractEncryptedDek(byte[] header) {
    byte[] result = new byte[48];
    System.arraycopy(header, 51, result, 0, 48);
    return result;
  }

  /**
   * 99 + 91 = 190, where the file data IV starts.
   */
  static byte[] extractEcPubKey(byte[] header) {
    byte[] result = new byte[91];
    System.arraycopy(header, 99, result, 0, 91);
    return result;
  }

  /**
   * 190 + 16 = 206, the end of the fixed header.
   */
  static byte[] extractFileDataIv(byte[] header) {
    byte[] result = new byte[16];
    System.arraycopy(header, 190, result, 0, 16);
    return result;
  }
}
