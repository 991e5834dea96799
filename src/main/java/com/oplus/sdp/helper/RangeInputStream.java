/*
 * Limits a source stream to a window of bytes. The first read, skip or available call moves the
 * source forward to start once. Every later read is capped by the bytes still remaining, so the
 * stream ends after length bytes even if the source goes on.
 */
package com.oplus.sdp.helper;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the bytes [start, start + length) of the source stream, e.g. one part of a file.
 */
public final class RangeInputStream extends FilterInputStream {
    private final long start;
    private final boolean closeSource;
    private long remaining;
    private boolean positioned;

    public RangeInputStream(InputStream source, long start, long length, boolean closeSource) {
        super(source);
        this.start = start;
        this.remaining = length;
        this.closeSource = closeSource;
    }

    /**
     * Runs once and lazily, so constructing the stream does no I/O; with start 0 nothing is
     * skipped.
     */
    private void position() throws IOException {
        if (positioned) {
            return;
        }
        positioned = true;
        long toSkip = start;
        while (toSkip > 0) {
            long skipped = in.skip(toSkip);
            // A source may skip zero bytes before its end, so one byte is read instead to tell
            // progress from end of stream.
            if (skipped <= 0) {
                if (in.read() == -1) {
                    throw new IOException("Range start " + start + " is past the end of the stream");
                }
                skipped = 1;
            }
            toSkip -= skipped;
        }
    }

    @Override
    public int read() throws IOException {
        position();
        if (remaining <= 0) {
            return -1;
        }
        int value = in.read();
        if (value != -1) {
            remaining--;
        }
        return value;
    }

    @Override
    public int read(byte[] buffer, int offset, int count) throws IOException {
        position();
        if (remaining <= 0) {
            return -1;
        }
        // Capping count by remaining keeps a read inside the window; with remaining 3 and count
        // 8192, at most 3 bytes are read.
        int read = in.read(buffer, offset, (int) Math.min(count, remaining));
        if (read > 0) {
            remaining -= read;
        }
        return read;
    }

    @Override
    public long skip(long count) throws IOException {
        position();
        long skipped = in.skip(Math.min(count, remaining));
        remaining -= skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        position();
        return (int) Math.min(in.available(), remaining);
    }

    @Override
    public boolean markSupported() {
        return false;
    }

    @Override
    public void close() throws IOException {
        // When closeSource is false, the caller keeps owning the source and must close it.
        if (closeSource) {
            in.close();
        }
    }
}
