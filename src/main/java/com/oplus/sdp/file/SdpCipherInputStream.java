/*
 * Decrypts a file as it is read. Each refill reads up to 65536 bytes of ciphertext from the
 * RandomAccessFile, runs them through the cipher, and serves the plaintext from a buffer bounded
 * by start and finish. At end of file the cipher is finalized once, and the finished flag makes
 * later refills report -1. Reads and skips that ask for more than is buffered refill and recurse.
 * The stream closes the file in close, and mark and reset are not supported.
 */
package com.oplus.sdp.file;

import com.oplus.uclouddata.utils.logger.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import javax.crypto.AEADBadTagException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.ShortBufferException;

class SdpCipherInputStream extends InputStream {
    private final RandomAccessFile file;
    private final Cipher cipher;
    /**
     * Fixed ciphertext chunk size; the cipher's output size for a full chunk decides how large
     * outputBuffer must be.
     */
    private final byte[] inputBuffer= new byte[65536];
    private byte[] outputBuffer;
    private boolean finished = false;
    /**
     * Bytes from start up to finish in outputBuffer are decrypted but not yet returned.
     */
    private int start = 0;
    private int finish = 0;
    private boolean closed= false;

    @Override
    public int read() throws IOException {
        // A refill can return 0 when the cipher holds its input back, so refilling repeats until
        // bytes or -1 arrive.
        if (start >= finish) {
            int i = 0;
            while (i == 0) {
                i = fillBuffer();
            }
            if (i == -1) {
                return -1;
            }
        }
        // Masking returns the byte as 0..255 so that a 0xFF byte is not mistaken for end of
        // stream.
        return outputBuffer[start++] & 0xff;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        LogUtils.d("SdpCipherInputStream", "mStart = " + start + "; mFinish = " + finish);
        // Checked before the refill, so a zero-length read always returns 0.
        if(len <= 0){
            return 0;
        }

        if(start >= finish){
            int i = 0;
            while(i == 0){
                i = fillBuffer();
                LogUtils.d("SdpCipherInputStream", "read data return i = " + i);
            }
            if(i == -1){
                return -1;
            }
        }

        boolean fillBuffer = false;
        int available = finish - start;
        if(len > available){
            fillBuffer = true;
        }
        LogUtils.d("SdpCipherInputStream", "available = " + available);

        // Only what is buffered is copied. For example, len 100 with 40 available copies 40 and
        // then recurses for the other 60.
        int fillLength = fillBuffer ? available:len;

        // With a null array the bytes are consumed without being copied anywhere.
        if(b != null){
            System.arraycopy(outputBuffer, start, b, off, fillLength);
        }

        start += fillLength;

        LogUtils.d("SdpCipherInputStream", "Finish mStart = " + start + "; mFinish = " + finish);

        if(!fillBuffer){
            return fillLength;
        }

        // After the final block nothing more can arrive, so the partial count is returned.
        if(finished){
            return fillLength;
        }

        // The recursive call refills and fills the rest; -1 there means end of data, so only the
        // bytes already copied are reported.
        int read = read(b, off + fillLength, len - fillLength);
        if(read == -1){
            return fillLength;
        }
        return fillLength + read;
    }

    protected SdpCipherInputStream(RandomAccessFile file, Cipher cipher) {
        this.file = file;
        this.cipher = cipher;
    }

    /**
     * Resets start and finish, then decrypts the next chunk into outputBuffer. Returns the
     * plaintext count, which may be 0, or -1 once finished.
     */
    private int fillBuffer() throws IOException {
        if (finished) {
            return -1;
        }

        start = 0;
        finish = 0;

        // Sized for a full input chunk so that neither update nor doFinal runs short of room; the
        // buffer only ever grows.
        int expectedReadSize = cipher.getOutputSize(inputBuffer.length);
        LogUtils.d("SdpCipherInputStream", "expectedReadSize = " + expectedReadSize);

        if(outputBuffer == null || expectedReadSize > outputBuffer.length){
            outputBuffer = new byte[expectedReadSize];
        }
        int actualReadSize = file.read(inputBuffer);
        LogUtils.d("SdpCipherInputStream", "actualReadSize = " + actualReadSize);
        // At end of file, doFinal flushes any plaintext the cipher held back and checks padding or
        // tag; a failure surfaces as IOException.
        if (actualReadSize == -1) {
            finished = true;
            try {
                finish = cipher.doFinal(outputBuffer, 0);
            } catch (IllegalBlockSizeException | BadPaddingException e) {
                outputBuffer = null;
                throw new IOException(e);
            } catch (ShortBufferException e) {
                outputBuffer = null;
                throw new IllegalStateException("ShortBufferException is not expected", e);
            }
        } else {
            try {
                finish = cipher.update(inputBuffer, 0, actualReadSize, outputBuffer, 0);
                LogUtils.d("SdpCipherInputStream", "After update, mFinish = " + finish);
            } catch (IllegalStateException e) {
                outputBuffer = null;
                throw e;
            } catch (ShortBufferException e) {
                outputBuffer = null;
                throw new IllegalStateException("ShortBufferException is not expected", e);
            }
        }

        // May be 0 if the cipher buffered all of the chunk; every caller loops on that.
        return finish;
    }

    /**
     * Counts only bytes already decrypted and buffered, and never triggers a refill.
     */
    @Override
    public int available() throws IOException {
        return finish - start;
    }

    @Override
    public void close() throws IOException {
        if(closed){
            return;
        }
        closed = true;
        file.close();

        // If reading stopped before the end, the cipher is finalized here; only an AEAD tag
        // failure is reported, while other padding or block-size errors are dropped.
        if(!finished){
            try{
                cipher.doFinal();
            }catch (BadPaddingException | IllegalBlockSizeException e){
                if(e instanceof AEADBadTagException){
                    throw new IOException(e);
                }
            }
        }
        start = 0;
        finish = 0;
    }

    @Override
    public synchronized void mark(int readlimit) {
        throw new UnsupportedOperationException("Unsupported operation.");
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public synchronized void reset() throws IOException {
        throw new UnsupportedOperationException("Unsupported operation.");
    }

    @Override
    public long skip(long n) throws IOException {
        LogUtils.d("SdpCipherInputStream", "skip n = " + n);
        if(n < 0){
            return 0;
        }
        int available = finish - start;
        // The refill discards what is buffered, so those bytes count as skipped; once the end has
        // been reached only the discarded bytes are counted.
        if(n > available){
            int i = 0;
            while (i == 0){
                i = fillBuffer();
                LogUtils.d("SdpCipherInputStream", "skip data read return i = " + i);
            }
            if (i == -1) {
                return available;
            } else {
                // For example, n = 100 with 30 buffered counts 30, refills, then skips the
                // remaining 70 recursively.
                return available + skip(n - available);
            }
        } else {
            // The skip fits in the buffer, so only start moves.
            start += (int)n;
        }
        return n;
    }
}
