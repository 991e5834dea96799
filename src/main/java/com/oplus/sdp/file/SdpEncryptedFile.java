/*
 * Opens, creates and relabels files made of a header followed by counter-mode ciphertext. Readers
 * and writers read the header, unwrap the file keys from it through SensitiveFileUtils, build a
 * CTR cipher, and pass the open RandomAccessFile to a cipher stream that closes it later. If a
 * step fails before that, the file is closed and the error rethrown. New files get a
 * security-level extended attribute and a cipher from createEncryptCipher. The level getters read
 * either the header's file-type field or that attribute.
 */
package com.oplus.sdp.file;

import android.content.Context;
import android.system.ErrnoException;
import android.system.Os;

import com.oplus.sdp.crypto3.SecurityLevelChecker;
import com.oplus.sdp.exception.CipherOperationException;
import com.oplus.sdp.utils.DataProtectionLevel;
import com.oplus.sdp.utils.DataSecurityLevel;
import com.oplus.uclouddata.utils.logger.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.util.Map;

import javax.crypto.Cipher;

public class SdpEncryptedFile {
    /**
     * Static helpers only, so no instances are made.
     */
    private SdpEncryptedFile() {
    }

    /**
     * Get file output stream of SDP encrypted file.
     *
     * @param append  If true, new data is written after the existing contents of the file. If false, overwrite the file with the new contents.
     * @return Return SDP encrypted file output stream.
     */
    public static OutputStream getSDPFileOutputStream(Context context, File file, boolean append) throws IOException {
        if (!append) {
            return getSDPFileOutputStream(context, file);
        }
        if (file == null || !file.exists() || !file.isFile()) {
            throw new FileNotFoundException((file == null ? "null" : file.getName()) + " not found or is not a regular file.");
        }
        RandomAccessFile rfile = new RandomAccessFile(file, "rw");
        long rfileLen = rfile.length();
        // Everything after the 206-byte header is taken as ciphertext.
        long fileDataLen = rfileLen - 206L;
        byte[] header = new byte[206];
        rfile.seek(0);
        rfile.read(header);
        Map<String, byte[]> unwrappedKeys = SensitiveFileUtils.unwrapFileKeys(context, header);
        if (unwrappedKeys == null) {
            rfile.close();
            LogUtils.d("SdpEncryptedFile", "Failed to get sdp file output stream. Unable to unwrap file keys.");
            throw new IOException("Failed to unwrap file keys of " + file.getName());
        }
        byte[] ivBytes = HeaderFieldExtractor.extractFileDataIv(header);
        SensitiveFileUtils.logHex(ivBytes, "dataIv");
        // The data length is split into full 16-byte counter blocks and a tail. For example, 50
        // data bytes give 3 blocks and 2 leftover bytes.
        long block = fileDataLen / 16L;
        int leftData = (int) (fileDataLen % 16L);
        // Advance the counter IV past the full blocks already written.
        BigInteger aepsIv = new BigInteger(1, ivBytes);
        LogUtils.d("SdpEncryptedFile", "counter = " + aepsIv.toString(16));
        // The IV is read as an unsigned big-endian counter. With 3 full blocks it gains 3, so the
        // keystream resumes at the block where the partial tail begins.
        aepsIv = aepsIv.add(new BigInteger(String.valueOf(block)));
        LogUtils.d("SdpEncryptedFile", "new counter = " + aepsIv.toString(16));
        byte[] updateBytes = SensitiveFileUtils.bigIntegerToBytes(aepsIv);
        SensitiveFileUtils.logHex(updateBytes, "newIv");
        // Copies the trailing ivBytes.length bytes of the encoded sum over the IV, so the counter
        // keeps its width.
        System.arraycopy(updateBytes, updateBytes.length - ivBytes.length, ivBytes, 0, ivBytes.length);
        // The stored IV is replaced so that both ciphers below start at the advanced counter.
        unwrappedKeys.remove("fileDataIv");
        unwrappedKeys.put("fileDataIv", ivBytes);
        byte[] leftDataEncrypted = null;
        Cipher hcipher;
        try {
            // A decrypt cipher at that counter recovers the plaintext of the partial last block.
            hcipher = SensitiveFileUtils.createCtrCipher(unwrappedKeys, Cipher.DECRYPT_MODE);
        } catch (Exception e) {
            rfile.close();
            LogUtils.d("SdpEncryptedFile", "Failed to get sdp file output stream. Error message: " + e.getMessage());
            throw e;
        }
        // With a partial tail, its plaintext is recovered (leftDataEncrypted holds decrypted bytes
        // despite its name) and handed to the output stream. With no tail, writing starts on a
        // block boundary.
        if (leftData != 0) {
            rfile.seek(rfileLen - leftData);
            byte[] leftDataBuffer = new byte[leftData];
            rfile.read(leftDataBuffer);

            try {
                leftDataEncrypted = hcipher.doFinal(leftDataBuffer);
            } catch (Exception e) {
                rfile.close();
                throw new IOException(e);
            }
        }
        Cipher cipher = null;
        try {
            cipher = SensitiveFileUtils.createCtrCipher(unwrappedKeys, Cipher.ENCRYPT_MODE);
        } catch (Exception e) {
            rfile.close();
            LogUtils.d("SdpEncryptedFile", "Failed to get sdp file output stream. Error message: " + e.getMessage());
            throw e;
        }
        // Positions the file at the tail's first byte so the stream overwrites it; with no tail
        // this is the end of file.
        rfile.seek(rfileLen - leftData);
        if (leftDataEncrypted != null) {
            return CipherOutputStreamFactory.createWithTail(rfile, cipher, leftDataEncrypted, leftDataEncrypted.length);
        } else {
            return CipherOutputStreamFactory.create(rfile, cipher);
        }
    }

    /**
     * Get file output stream of SDP encrypted file.
     *
     * @return Return SDP encrypted file output stream.
     */
    public static OutputStream getSDPFileOutputStream(Context context, File file) throws IOException {
        if (file == null || !file.exists() || !file.isFile()) {
            throw new FileNotFoundException((file == null ? "null" : file.getName()) + " not found or is not a regular file.");
        }
        RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
        byte[] fileHeader;
        Cipher cipher = null;
        try {
            // Keys are unwrapped before any truncation, so a failure leaves the existing contents
            // untouched.
            fileHeader = SensitiveFileUtils.readHeader(randomFile);
            Map<String, byte[]> unwrappedKeys = SensitiveFileUtils.unwrapFileKeys(context, fileHeader);
            cipher = SensitiveFileUtils.createCtrCipher(unwrappedKeys, Cipher.ENCRYPT_MODE);
        } catch (Exception e) {
            randomFile.close();
            LogUtils.d("SdpEncryptedFile", "Failed to get sdp file output stream. Error message: " + e.getMessage());
            throw e;
        }
        // The file is truncated and the same header written back, so the new contents are
        // encrypted under the keys and IV already in that header.
        randomFile.setLength(0);
        randomFile.seek(0);
        randomFile.write(fileHeader);
        return CipherOutputStreamFactory.create(randomFile, cipher);
    }

    /**
     * To get the data protection level in file header.
     *
     * @param file File.
     * @return Requested data protection level.
     */
    public static DataProtectionLevel getDataProtectionLevel(File file) {
        if (file == null || !file.exists() || !file.isFile()) {
            LogUtils.e("SdpEncryptedFile", "File " + (file == null ? "null" : file.getName()) + " not found!");
            return null;
        }
        byte[] fileHeader;
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            fileHeader = SensitiveFileUtils.readHeader(raf);
        } catch (IOException e) {
            LogUtils.e("SdpEncryptedFile", "Failed to get data protection level form file header. Error message: " + e.getMessage());
            return null;
        }
        byte[] fileType = HeaderFieldExtractor.extractFileType(fileHeader);
        // The protection level is the two characters at offset 8 of the file-type field, decoded
        // with the platform default charset.
        String sdpFileType = new String(fileType, 8, 2);
        return DataProtectionLevel.fromLevel(sdpFileType);
    }

    /**
     * To get the data security level in file extended attribute.
     *
     * @param file File.
     * @return Requested data security level.
     */
    public static DataSecurityLevel getDataSecurityLevel(File file) {
        if (file == null || !file.exists() || !file.isFile()) {
            LogUtils.e("SdpEncryptedFile", "File " + (file == null ? "null" : file.getName()) + " not found!");
            return null;
        }
        byte[] secLevel;
        try {
            // If reading the extended attribute fails, the level comes from
            // SensitiveFileUtils.getFileSecurityLevel instead.
            secLevel = Os.getxattr(file.getAbsolutePath(), "user.securitylevel");
        } catch (Exception e) {
            LogUtils.e("SdpEncryptedFile", "Failed to get data security level form file extend attribute. Error message" + e.getMessage());
            return SensitiveFileUtils.getFileSecurityLevel(file);
        }
        return DataSecurityLevel.fromLevel(new String(secLevel));
    }

    /**
     * Get file input stream of SDP encrypted file.
     *
     * @return Return SDP encrypted file input stream.
     */
    public static InputStream getSDPFileInputStream(Context context, File file) throws IOException {
        if (file == null || !file.exists() || !file.isFile()) {
            throw new FileNotFoundException((file == null ? "null" : file.getName()) + " not found or is not a regular file.");
        }
        RandomAccessFile randomFile = new RandomAccessFile(file, "r");
        Cipher cipher = null;
        try {
            byte[] fileHeader = SensitiveFileUtils.readHeader(randomFile);
            Map<String, byte[]> unwrappedKeys = SensitiveFileUtils.unwrapFileKeys(context, fileHeader);
            cipher = SensitiveFileUtils.createCtrCipher(unwrappedKeys, Cipher.DECRYPT_MODE);
        } catch (Exception e) {
            randomFile.close();
            LogUtils.d("SdpEncryptedFile", "Failed to get sdp file input stream. Error message: " + e.getMessage());
            throw e;
        }
        // The returned stream takes over randomFile and closes it on close.
        return CipherInputStreamFactory.create(randomFile, cipher);
    }

    /**
     * New the file output stream of SDP encrypted file.
     *
     * @return Return SDP encrypted file output stream.
     */
    public static OutputStream newSDPFileOutputStream(Context context,
                                                      File file, DataSecurityLevel securityLevel, DataProtectionLevel protectionLevel) throws IOException {
        // Existing files are never overwritten, and the level pair is checked before anything is
        // created on disk.
        if (file.exists()) {
            throw new IOException(file.getName() + " is already exists");
        }
        try {
            SecurityLevelChecker.checkProtectionLevel(securityLevel, protectionLevel);
        } catch (CipherOperationException e) {
            throw new IOException(e);
        }
        if (!file.createNewFile()) {
            throw new IOException("Failed to create " + file.getName());
        }
        try {
            // A failed attribute write is only logged; the file is still created and encrypted.
            SensitiveFileUtils.setSecurityLevelXattr(file, securityLevel);
        } catch (ErrnoException e) {
            LogUtils.d("SdpEncryptedFile", "Set data security level to file extended attributes failed. Failed message: " + e.getMessage());
        }
        RandomAccessFile randomFile = new RandomAccessFile(file, "rw");
        Cipher cipher = null;
        try {
            // On failure the newly created file is deleted so that no partial file remains.
            cipher = SensitiveFileUtils.createEncryptCipher(context, protectionLevel, securityLevel, randomFile);
        } catch (Exception e) {
            randomFile.close();
            file.delete();
            LogUtils.d("SdpEncryptedFile", "Failed to new sdp file output stream. Error message: " + e.getMessage());
            throw e;
        }
        return CipherOutputStreamFactory.create(randomFile, cipher);
    }

    /**
     * To mark file's data protection level and data security level with a new label if they are mismatch with original file header.
     *
     * @param file          File.
     * @param securityLevel Expect data security level.
     * @param protectionLevel Expect data protection level.
     * @return Result of set file level.
     */
    public static int setLabel(Context context, File file, DataSecurityLevel securityLevel,
                               DataProtectionLevel protectionLevel) throws IOException {
        // For the status from verifyFileStatus, 0 runs migrateFile and then rewrites the
        // attribute, 2 is returned as is, and any other value goes to encryptFile. The migrateFile
        // result is returned even if the attribute update fails.
        int ret = SensitiveFileUtils.verifyFileStatus(file, securityLevel, protectionLevel);
        if (ret == 0) {
            LogUtils.d("SdpEncryptedFile", "update file label");
            ret = SensitiveFileUtils.migrateFile(context, protectionLevel, securityLevel, file);
            try {
                SensitiveFileUtils.setSecurityLevelXattr(file, securityLevel);
            } catch (ErrnoException e) {
                LogUtils.d("SdpEncryptedFile",
                        "Set data security level to file extended attributes failed. Failed message: " + e.getMessage());
            }
            return ret;
        }
        if (ret == 2) {
            return ret;
        }
        return SensitiveFileUtils.encryptFile(context, file, securityLevel, protectionLevel);
    }

}
