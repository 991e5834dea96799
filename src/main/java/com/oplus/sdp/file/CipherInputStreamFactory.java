/*
 * Wraps an open file and a cipher in an input stream that decrypts the data as it is read.
 */
package com.oplus.sdp.file;

import java.io.InputStream;
import java.io.RandomAccessFile;

import javax.crypto.Cipher;

class CipherInputStreamFactory {
    public static InputStream create(RandomAccessFile file, Cipher cipher) {
        return new SdpCipherInputStream(file, cipher);
    }
}
