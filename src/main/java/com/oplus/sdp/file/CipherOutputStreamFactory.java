/*
 * Wraps an open file and a cipher in an SdpCipherOutputStream. createWithTail also passes a byte
 * array and its length to that stream.
 */
package com.oplus.sdp.file;

import java.io.OutputStream;
import java.io.RandomAccessFile;

import javax.crypto.Cipher;

class CipherOutputStreamFactory {
    public static OutputStream create(RandomAccessFile file, Cipher cipher) {
        return new SdpCipherOutputStream(file, cipher);
    }

    public static OutputStream createWithTail(RandomAccessFile file, Cipher cipher, byte[] input, int inputLen) {
        return new SdpCipherOutputStream(file, cipher, input, inputLen);
    }
}
