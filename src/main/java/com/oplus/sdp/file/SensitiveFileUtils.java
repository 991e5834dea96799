/*
 * Encrypts files in place behind a fixed 206-byte header and moves them between protection levels.
 * To encrypt, content goes into a hidden ".sdp_cache" sibling: createEncryptCipher first writes
 * the header into that file and returns an AES/CTR cipher, the content is streamed through it, and
 * the cache is then renamed over the original via a "._sdp_bak_" backup. migrateFile rewraps the
 * data key and rewrites only the header. For reading, unwrapFileKeys recovers the key and file
 * data IV from a header, and createCtrCipher turns them into a cipher, or a NullCipher for the NP
 * level.
 */
package com.oplus.sdp.file;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;

import com.oplus.sdp.exception.CipherOperationException;
import com.oplus.sdp.keymanager.KeyManagerFactory;
import com.oplus.sdp.protection.DataProtector;
import com.oplus.sdp.utils.DataProtectionLevel;
import com.oplus.sdp.utils.DataSecurityLevel;
import com.oplus.uclouddata.utils.logger.LogUtils;
import com.oplus.sdp.crypto3.SecurityLevelChecker;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NullCipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers for encrypting sensitive files and reading and writing the SDP file header.
 */
class SensitiveFileUtils {

  private static final String TAG = "SensitiveFileUtils";

  /**
   * Moves a file to another protection level.
   *
   * For an already protected file, the file data key (DEK) is unwrapped and wrapped again
   * with the new protection level; only the 206 byte header is rewritten and the encrypted
   * file content stays unchanged. A file at protection level NP has its content encrypted
   * with a new header instead.
   *
   * @param context Application context
   * @param newProtectionLevel The target protection level
   * @param dataSecurityLevel The data security level
   * @param file The file to migrate
   * @return 1 if migrated successfully
   * @throws IOException If reading, writing or key handling fails, or on a downgrade to NP
   */
  static int migrateFile(Context context, DataProtectionLevel newProtectionLevel,
      DataSecurityLevel dataSecurityLevel, File file) throws IOException {
    // Opened read-write so the same handle can rewrite the header in place at the end.
    RandomAccessFile raFile = new RandomAccessFile(file, "rw");
    byte[] header = new byte[206];
    raFile.read(header);

    // The old level is parsed from the two bytes at offset 8 of the type field. If it is
    // unrecognized and the target is not NP, unwrapFileKeys below throws "Sdp file format error!".
    byte[] fileType = HeaderFieldExtractor.extractFileType(header);
    // The protection level is the two characters after "valbeRen_" (offset 8). With two-character
    // levels the type is 8 + 2 + 1 + 2 + 6 = 19 bytes.
    DataProtectionLevel oldProtectionLevel = DataProtectionLevel.fromLevel(
        new String(fileType, 8, 2));

    // Check: cannot downgrade to NP protection level
    if (newProtectionLevel == DataProtectionLevel.PROTECTION_LEVEL_NP
        && oldProtectionLevel != DataProtectionLevel.PROTECTION_LEVEL_NP) {
      raFile.close();
      throw new IOException("Can not downgrade protection level to NP");
    }

    // If file is NP, encrypt its content behind a new header
    if (oldProtectionLevel == DataProtectionLevel.PROTECTION_LEVEL_NP) {
      // The handle is closed first because encryptFileSkippingHeader opens the file itself and
      // renames it. An NP file already has a header followed by plain content, which is why that
      // method skips 206 bytes.
      raFile.close();
      return encryptFileSkippingHeader(context, newProtectionLevel, dataSecurityLevel, file);
    }

    // For already-encrypted files, unwrap old DEK and re-wrap with new protection
    Map<String, byte[]> keys = unwrapFileKeys(context, header);
    byte[] iv = HeaderFieldExtractor.extractIv(header);
    byte[] aad = HeaderFieldExtractor.extractAad(header);

    // The IV and AAD already in the header are reused to wrap the same DEK under the new level, so
    // offsets 23–50 are left as they are.
    Map<String, byte[]> params = new HashMap<>();
    params.put("dek", keys.get("fileDataKey"));
    params.put("iv", iv);
    params.put("aad", aad);

    DataProtectionLevel protectionLevel;
    try {
      DataProtector protector = KeyManagerFactory.createKeyManager(context, newProtectionLevel);
      protectionLevel = protector.getLevel();
      Map<String, byte[]> result = protector.encrypt(context, params);
      // A protector result shorter than 48 bytes makes arraycopy throw; that is caught below, the
      // file is closed and the error is rethrown as IOException.
      System.arraycopy(result.get("encrypted_dek"), 0, header, 51, 48);

      // AP and RP store a temporary EC public key. FP and CP zero the 91-byte field so no key from
      // the old level stays behind. Other levels leave the field untouched.
      if (DataProtectionLevel.PROTECTION_LEVEL_AP == protectionLevel
          || DataProtectionLevel.PROTECTION_LEVEL_RP == protectionLevel) {
        byte[] ecPubKey = result.get("temp_ec_pub_key");
        System.arraycopy(ecPubKey, 0, header, 99, 91);
      } else if (DataProtectionLevel.PROTECTION_LEVEL_FP == protectionLevel
          || DataProtectionLevel.PROTECTION_LEVEL_CP == protectionLevel) {
        byte[] zeroBytes = new byte[91];
        System.arraycopy(zeroBytes, 0, header, 99, 91);
      }
    } catch (Exception e) {
      raFile.close();
      throw new IOException(e);
    }

    // The level written comes from protector.getLevel() rather than the requested level, so the
    // header records what the key manager actually used. Only the first 19 bytes are copied, the
    // size of the type field.
    String newFileType = String.format("valbeRen_%s_%s_File\0",
        protectionLevel.getLevel(), dataSecurityLevel.getLevel());
    System.arraycopy(newFileType.getBytes(StandardCharsets.UTF_8), 0, header, 0, 19);

    // Only the header changes. Content after offset 206 still decrypts because the DEK and the
    // file data IV at offset 190 are the same.
    raFile.seek(0);
    raFile.write(header);
    raFile.close();
    return 1;
  }

  /**
   * Encrypts a whole plaintext file into the cache file, then swaps it in; returns 0 on success.
   */
  static int encryptFile(Context context, File file,
      DataSecurityLevel dataSecurityLevel, DataProtectionLevel protectionLevel) throws IOException {
    // For example, /data/a.txt uses /data/.a.txt.sdp_cache. An existing cache file is reused.
    File cacheFile = new File(file.getParent()
        + File.separator + "."
        + file.getName() + ".sdp_cache");
    LogUtils.d(TAG, "cacheFile = " + cacheFile.getAbsolutePath());
    if (!cacheFile.exists()) {
      cacheFile.createNewFile();
    }
    // A failure to set the xattr is only logged; encryption goes ahead.
    try {
      setSecurityLevelXattr(cacheFile, dataSecurityLevel);
    } catch (ErrnoException errnoException) {
      LogUtils.d(TAG, "Set data security level to file extended attributes failed. "
          + "Failed message: " + errnoException.getMessage());
    }
    RandomAccessFile raFile = null;
    InputStream fis = null;
    try {
      raFile = new RandomAccessFile(cacheFile, "rw");
      LogUtils.d(TAG, "cache file path = " + cacheFile.getAbsolutePath());
      // createEncryptCipher writes the header first and leaves the file pointer just after it, so
      // the stream's output follows the header.
      OutputStream cos = CipherOutputStreamFactory.create(raFile,
          createEncryptCipher(context, protectionLevel, dataSecurityLevel, raFile));
      fis = new FileInputStream(file);
      BufferedInputStream bis = new BufferedInputStream(fis);
      byte[] buffer = new byte[4096];
      int count = bis.read(buffer);
      while (count != -1) {
        cos.write(buffer, 0, count);
        count = bis.read(buffer);
      }
      cos.flush();
      // The stream must be closed before the rename below, so that all encrypted output is in the
      // cache file.
      cos.close();
      bis.close();
      fis.close();
    } catch (Exception e) {
      LogUtils.e(TAG, "Failed to encrypt file. Error message: " + e.getMessage());
      closeQuietly(raFile);
      closeQuietly(fis);
      cacheFile.delete();
      throw e;
    }
    // The swap runs in order: delete an old backup, rename the original to the backup (a.txt →
    // a.txt._sdp_bak_), then rename the cache to the original name. If the last step fails, the
    // backup is renamed back.
    File backup = new File(file.getAbsoluteFile()
        + "._sdp_bak_");
    if (backup.exists() && !backup.delete()) {
      throw new IOException("Failed to delete exist backup file!");
    }
    if (!file.renameTo(backup)) {
      throw new IOException("Failed to backup file!");
    }
    if (!cacheFile.renameTo(file)) {
      backup.renameTo(file);
      cacheFile.delete();
      throw new IOException("Failed to backup file!");
    }
    // The backup is removed only after the cache holds the original name; the result of delete is
    // not checked.
    backup.delete();
    return 0;
  }

  /**
   * Returns 2 when SecurityLevelChecker rejects the level pair, checked before the file exists.
   * Returns 0 when SdpEncryptedFile reports a security level for the file, otherwise -1. Throws if
   * the path is missing or not a regular file.
   */
  static int verifyFileStatus(File file, DataSecurityLevel dataSecurityLevel,
      DataProtectionLevel protectionLevel) throws IOException {
    try {
      SecurityLevelChecker.checkProtectionLevel(dataSecurityLevel, protectionLevel);
    } catch (CipherOperationException e) {
      LogUtils.e(TAG, "File info check failed. Error message: " + e.getMessage());
      return 2;
    }
    if (!file.exists() || !file.isFile()) {
      throw new FileNotFoundException(file.getName() + " not found or is not a regular file.");
    }
    return SdpEncryptedFile.getDataSecurityLevel(file) != null
        ? 0
        : -1;
  }

  /**
   * Returns null when the file cannot be opened or read; the level is taken from the two bytes at
   * offset 11 of the type field.
   */
  static DataSecurityLevel getFileSecurityLevel(File file) {
    byte[] header;
    try (RandomAccessFile raFile = new RandomAccessFile(file, "r")) {
      header = readHeader(raFile);
    } catch (IOException e) {
      LogUtils.e(TAG, "Failed to get data protection level form file. Error message: "
          + e.getMessage());
      return null;
    }
    byte[] fileType = HeaderFieldExtractor.extractFileType(header);
    // Offset 11 is just after "valbeRen_", the two-character protection level and "_".
    String fileTypeString = new String(fileType, 11, 2);
    LogUtils.d(TAG, "Get data security level from file!");
    return DataSecurityLevel.fromLevel(fileTypeString);
  }

  /**
   * Returns null for NP, which createCtrCipher maps to a NullCipher, so NP content passes through
   * unchanged. Otherwise returns "fileDataKey" and "fileDataIv". An unrecognized level throws.
   */
  static Map<String, byte[]> unwrapFileKeys(Context context, byte[] header) throws IOException {
    byte[] fileType = HeaderFieldExtractor.extractFileType(header);
    DataProtectionLevel protectionLevel = DataProtectionLevel.fromLevel(
        new String(fileType, 8, 2));
    if (protectionLevel == null) {
      throw new IOException("Sdp file format error!");
    }
    if (protectionLevel == DataProtectionLevel.PROTECTION_LEVEL_NP) {
      return null;
    }
    byte[] iv = HeaderFieldExtractor.extractIv(header);
    byte[] aad = HeaderFieldExtractor.extractAad(header);
    byte[] fileDataIv = HeaderFieldExtractor.extractFileDataIv(header);
    byte[] encryptedDek = HeaderFieldExtractor.extractEncryptedDek(header);
    Map<String, byte[]> params = new HashMap<>();
    params.put("encrypted_dek", encryptedDek);
    params.put("iv", iv);
    params.put("aad", aad);
    // Only AP and RP headers pass the EC public key to the protector, matching the levels that
    // store one.
    if (DataProtectionLevel.PROTECTION_LEVEL_AP == protectionLevel
        || DataProtectionLevel.PROTECTION_LEVEL_RP == protectionLevel) {
      byte[] ecPublicKey = HeaderFieldExtractor.extractEcPubKey(header);
      params.put("temp_ec_pub_key", ecPublicKey);
    }
    Map<String, byte[]> result = new HashMap<>();

    // Any key-manager failure is wrapped, so callers only have to handle IOException.
    try {
      DataProtector protector = KeyManagerFactory.createKeyManager(context, protectionLevel);
      Map<String, byte[]> current = protector.decrypt(context, params);
      result.put("fileDataKey", current.get("dek"));
      result.put("fileDataIv", fileDataIv);
    } catch (Exception e) {
      throw new IOException(e);
    }

    return result;
  }

  /**
   * Writes the header sequentially: 19 + 4 + 12 + 16 + 48 = 99 bytes, then 91 for AP, RP, FP or CP
   * to reach 190, then the 16-byte file data IV to reach 206. The returned cipher is used for the
   * content written after it.
   */
  static Cipher createEncryptCipher(Context context,
      DataProtectionLevel protectionLevel,
      DataSecurityLevel dataSecurityLevel, RandomAccessFile raFile) throws IOException {
    if (protectionLevel == DataProtectionLevel.PROTECTION_LEVEL_NP) {
      return initNullCipherHeader(context, protectionLevel, dataSecurityLevel, raFile);
    }

    // The 12-byte IV and 16-byte AAD fill their header fields. The 32-byte DEK gives an AES-256
    // key, and fdIv is the initial CTR counter block.
    byte[] iv = new byte[12];
    byte[] aad = new byte[16];
    byte[] dek = new byte[32];
    byte[] fdIv = new byte[16];

    SecureRandom sr = new SecureRandom();
    sr.nextBytes(iv);
    sr.nextBytes(aad);
    sr.nextBytes(dek);
    sr.nextBytes(fdIv);

    try {
      DataProtector protector = KeyManagerFactory.createKeyManager(context, protectionLevel);
      DataProtectionLevel protectionLevelResult = protector.getLevel();
      Map<String, byte[]> params = new HashMap<>();
      params.put("dek", dek);
      params.put("iv", iv);
      params.put("aad", aad);
      Map<String, byte[]> result = protector.encrypt(context, params);
      String fileType = String.format("valbeRen_%s_%s_File\0",
          protectionLevelResult.getLevel(), dataSecurityLevel.getLevel());
      LogUtils.d(TAG, "initFileHeader file type = " + fileType);
      raFile.seek(0);
      raFile.write(fileType.getBytes(StandardCharsets.UTF_8), 0, 19);
      raFile.write("0001".getBytes(StandardCharsets.UTF_8), 0, 4);
      raFile.write(iv, 0, 12);
      raFile.write(aad, 0, 16);
      // Throws if the protector returned fewer than 48 bytes; the error is wrapped below.
      raFile.write(result.get("encrypted_dek"), 0, 48);
      if (DataProtectionLevel.PROTECTION_LEVEL_AP == protectionLevelResult
          || DataProtectionLevel.PROTECTION_LEVEL_RP == protectionLevelResult) {
        byte[] ecPublicKey = result.get("temp_ec_pub_key");
        raFile.write(ecPublicKey, 0, 91);
      } else if (DataProtectionLevel.PROTECTION_LEVEL_FP == protectionLevelResult
          || DataProtectionLevel.PROTECTION_LEVEL_CP == protectionLevelResult) {
        byte[] zeroBytes = new byte[91];
        raFile.write(zeroBytes, 0, 91);
      }
      raFile.write(fdIv, 0, 16);
      SecretKeySpec keySpec = new SecretKeySpec(dek, "AES");
      IvParameterSpec ivSpec = new IvParameterSpec(fdIv);
      // CTR with no padding keeps ciphertext the same length as plaintext, so an encrypted file is
      // 206 bytes plus the plaintext size.
      Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
      cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
      return cipher;
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  /**
   * Takes the map from unwrapFileKeys; a null map, meaning NP, gives a NullCipher. CTR applies the
   * same keystream in either mode.
   */
  static Cipher createCtrCipher(Map<String, byte[]> header, int mode) throws IOException {
    if (header == null) {
      return new NullCipher();
    }
    byte[] ivData = header.get("fileDataIv");
    byte[] fileDataKey = header.get("fileDataKey");
    try {
      SecretKeySpec secretKeySpec = new SecretKeySpec(fileDataKey, "AES");
      Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
      IvParameterSpec ivParameterSpec = new IvParameterSpec(ivData);
      cipher.init(mode, secretKeySpec, ivParameterSpec);
      return cipher;
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  /**
   * With flags 0 the attribute is created, or replaced if it already exists.
   */
  static void setSecurityLevelXattr(File file, DataSecurityLevel dataSecurityLevel)
      throws ErrnoException {
    Os.setxattr(file.getAbsolutePath(), "user.securitylevel",
        dataSecurityLevel.getLevel().getBytes(StandardCharsets.UTF_8), 0);
  }

  /**
   * Each byte becomes two uppercase hex digits, high nibble first; 0x3A becomes "3A". The tag
   * argument is a message prefix, and TAG is used as the log tag.
   */
  static void logHex(byte[] data, String tag) {
    final char[] hexDigits = "0123456789ABCDEF".toCharArray();
    char[] chars = new char[data.length * 2];
    for (int i = 0; i < data.length; i++) {
      int v = data[i] & 0xFF;
      chars[i * 2] = hexDigits[v >>> 4];
      chars[i * 2 + 1] = hexDigits[v & 0x0F];
    }
    LogUtils.d(TAG, tag + ": " + new String(chars));
  }

  /**
   * The read count is only logged. A file shorter than 206 bytes leaves the rest of the array
   * zero-filled rather than failing.
   */
  static byte[] readHeader(RandomAccessFile raFile) throws IOException {
    byte[] header = new byte[206];
    int len = raFile.read(header);
    LogUtils.d(TAG, "read header length: " + len);
    return header;
  }

  /**
   * Example: 255 gives {0x00, 0xFF}, the leading zero is dropped to {0xFF}, and this is
   * left-padded to 16 bytes ending in 0xFF. Zero becomes 16 zero bytes, and values longer than 16
   * bytes are returned unpadded.
   */
  static byte[] bigIntegerToBytes(BigInteger bigInt) {
    byte[] byteArray = bigInt.toByteArray();
    // Drop the sign byte and left-pad to 16 bytes
    if (byteArray[0] == 0) {
      byte[] temp = new byte[byteArray.length - 1];
      System.arraycopy(byteArray, 1, temp, 0, temp.length);
      byteArray = temp;
    }
    if (byteArray.length < 16) {
      byte[] paddedArray = new byte[16];
      System.arraycopy(byteArray, 0, paddedArray,
          16 - byteArray.length, byteArray.length);
      byteArray = paddedArray;
    }
    return byteArray;
  }

  /**
   * Like encryptFile but drops the first 206 bytes of the source, the existing header of an NP
   * file, and returns 1.
   */
  static int encryptFileSkippingHeader(Context context,
      DataProtectionLevel protectionLevel,
      DataSecurityLevel dataSecurityLevel, File file) throws IOException {
    File cacheFile = new File(file.getParent()
        + File.separator + "."
        + file.getName() + ".sdp_cache");
    LogUtils.d(TAG, "cacheFile = " + cacheFile.getAbsolutePath());
    if (!cacheFile.exists()) {
      cacheFile.createNewFile();
    }
    try {
      setSecurityLevelXattr(cacheFile, dataSecurityLevel);
    } catch (ErrnoException errnoException) {
      LogUtils.d(TAG, "Set data security level to file extended attributes failed. "
          + "Failed message: " + errnoException.getMessage());
    }
    RandomAccessFile raFile = null;
    InputStream fis = null;
    try {
      raFile = new RandomAccessFile(cacheFile, "rw");
      LogUtils.d(TAG, "cache file path = " + cacheFile.getAbsolutePath());
      OutputStream cos = CipherOutputStreamFactory.create(raFile,
          createEncryptCipher(context, protectionLevel, dataSecurityLevel, raFile));

      fis = new FileInputStream(file);
      BufferedInputStream bis = new BufferedInputStream(fis);
      // The plain content after the old header is what gets encrypted behind the new header.
      bis.skip(206L);
      byte[] buffer = new byte[4096];
      int count = bis.read(buffer);
      while (count != -1) {
        cos.write(buffer, 0, count);
        count = bis.read(buffer);
      }
      cos.flush();
      cos.close();
      bis.close();
      fis.close();
    } catch (Exception e) {
      LogUtils.e(TAG, "Failed to encrypt file. Error message: " + e.getMessage());
      closeQuietly(raFile);
      closeQuietly(fis);
      cacheFile.delete();
      throw e;
    }
    File backup = new File(file.getAbsoluteFile()
        + "._sdp_bak_");
    if (backup.exists() && !backup.delete()) {
      throw new IOException("Failed to delete exist backup file!");
    }
    if (!file.renameTo(backup)) {
      throw new IOException("Failed to backup file!");
    }
    if (!cacheFile.renameTo(file)) {
      backup.renameTo(file);
      cacheFile.delete();
      throw new IOException("Failed to backup file!");
    }
    backup.delete();
    return 1;
  }

  /**
   * Close failures are swallowed so the caller's original exception is the one that propagates.
   */
  private static void closeQuietly(Closeable closeable) {
    if (closeable != null) {
      try {
        closeable.close();
      } catch (IOException ignored) {
        // The original exception is rethrown by the caller.
      }
    }
  }

  /**
   * For NP only the type and version are written (23 bytes). The pointer then moves to 206 so
   * content starts at the same offset as in encrypted files, and NullCipher passes it through
   * unchanged.
   */
  static Cipher initNullCipherHeader(Context context,
      DataProtectionLevel protectionLevel,
      DataSecurityLevel dataSecurityLevel, RandomAccessFile raFile) throws IOException {
    String fileType = String.format("valbeRen_%s_%s_File\0",
        protectionLevel.getLevel(), dataSecurityLevel.getLevel());
    LogUtils.d(TAG, "initFileHeader file type = " + fileType);
    raFile.seek(0);
    raFile.write(fileType.getBytes(StandardCharsets.UTF_8), 0, 19);
    raFile.write("0001".getBytes(StandardCharsets.UTF_8), 0, 4);
    raFile.seek(206L);
    return new NullCipher();
  }
}
