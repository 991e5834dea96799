package com.oplus.sdp.file;

import com.oplus.sdp.exception.SdpFileException;
import com.oplus.uclouddata.utils.logger.LogUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javax.crypto.Cipher;

/**
 * Output stream that passes written data through a pre-initialized cipher and writes the
 * result to a {@link RandomAccessFile}.
 *
 * <p>Written data is collected in a 64 KiB input buffer. Whenever a write would overflow it,
 * the buffered data is run through {@link Cipher#update} and written to the file. On
 * {@link #close()} the remaining data is run through {@link Cipher#doFinal}, written out and
 * the file is closed.
 */
class SdpCipherOutputStream extends OutputStream {

  /**
   * The 64 KiB buffer holds input until a write would overflow it, so most data reaches the cipher
   * in large update() calls.
   */
  private static final String TAG = "SdpCipherOutputStream";

  private final RandomAccessFile file;
  private final Cipher cipher;
  private final byte[] inputBuffer = new byte[65536];
  private int inputBufferPos = 0;
  private byte[] pendingOutput; // Cipher output not yet written to the file
  private boolean closed = false;

  /**
   * Constructor with initial buffer data.
   *
   * @param file the file to write to (already positioned)
   * @param cipher the pre-initialized cipher
   * @param bufferData initial data to load into the input buffer
   * @param bufferLen length of initial buffer data
   */
  public SdpCipherOutputStream(RandomAccessFile file, Cipher cipher,
      byte[] bufferData, int bufferLen) {
    this.file = file;
    this.cipher = cipher;
    // bufferLen must be at most 65536 and at most bufferData.length, or arraycopy throws.
    System.arraycopy(bufferData, 0, this.inputBuffer, 0, bufferLen);
    this.inputBufferPos = bufferLen;
    LogUtils.d(TAG, "mInputBufferPos = " + inputBufferPos);
  }

  /**
   * Constructor without initial buffer data.
   *
   * @param file the file to write to (already positioned)
   * @param cipher the pre-initialized cipher
   */
  public SdpCipherOutputStream(RandomAccessFile file, Cipher cipher) {
    this.file = file;
    this.cipher = cipher;
  }

  @Override
  public void write(int b) throws IOException {
    // Only the low 8 bits of b are kept, and the byte takes the same buffered path as array
    // writes.
    write(new byte[]{(byte) b});
  }

  @Override
  public void write(byte[] b) throws IOException {
    // An empty array is rejected the same way as null.
    if (b == null || b.length == 0) {
      throw new SdpFileException("Can't write null byte[]");
    }
    write(b, 0, b.length);
  }

  @Override
  public void write(byte[] b, int offset, int length) throws IOException {
    if (b == null || b.length == 0) {
      throw new SdpFileException("Can't write null byte[]");
    }
    // Rejects a negative offset and a range that runs past the end of b.
    if ((b.length - offset) < length || offset < 0) {
      throw new SdpFileException("Arguments bad format.");
    }

    LogUtils.d(TAG, "b length = " + b.length +
        "; offset = " + offset + "; length = " + length);

    // When the buffer would overflow, run it through update() and write the result
    if (inputBufferPos + length > inputBuffer.length) {
      // Example: with 60000 bytes buffered, a 10000 byte write gives 70000 > 65536, so the buffer
      // is encrypted first. update() may return null when it produces no output yet.
      pendingOutput = cipher.update(inputBuffer, 0, inputBufferPos);
      LogUtils.d(TAG, "Output buffer length = "
          + (pendingOutput != null ? pendingOutput.length : 0));
      if (pendingOutput != null) {
        file.write(pendingOutput);
        pendingOutput = null;
      }
      inputBufferPos = 0;
    }

    // Input larger than the whole buffer goes straight through the cipher
    if (length > inputBuffer.length) {
      // The buffer was drained just above, so the cipher still sees bytes in write order.
      byte[] output = cipher.update(b, offset, length);
      if (output != null) {
        file.write(output);
      }
      return;
    }

    // At this point length is at most 65536 and the buffer has room for it.
    System.arraycopy(b, offset, inputBuffer, inputBufferPos, length);
    inputBufferPos += length;
  }

  @Override
  public void close() throws IOException {
    if (closed) {
      return;
    }
    // Set before doFinal, so a second close() returns at once even if doFinal failed.
    closed = true;

    try {
      LogUtils.d(TAG, "close mInputBufferPos = " + inputBufferPos);
      // Finish the cipher operation on the remaining buffered input
      pendingOutput = cipher.doFinal(inputBuffer, 0, inputBufferPos);
    } catch (Exception e) {
      pendingOutput = null;
      throw new IOException(e);
    }

    // Flush any remaining output before closing
    try {
      // A write error still reaches the caller, after the file below is closed.
      flush();
    } finally {
      // The stream owns the file; closing the stream closes it.
      file.close();
    }
  }

  @Override
  public void flush() throws IOException {
    // Only writes cipher output that is already available; buffered input stays buffered
    if (pendingOutput != null) {
      // Only close() leaves output here; update() output is written straight away.
      file.write(pendingOutput);
      pendingOutput = null;
    }
  }
}
