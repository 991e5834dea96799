/*
 * Static helpers wrap okio sinks and sources around files, streams and gzip layers, and gzip or
 * ungzip whole byte arrays in memory. gzip chains an output stream into a sink, then a GzipSink,
 * then a buffer; it writes the bytes and closes the chain before reading the result. ungzip chains
 * a byte-array input stream into a source, then a GzipSource, then a buffer, and reads to the end.
 * Each helper first checks its argument against null through Intrinsics, and the two file helpers
 * pass okio's checked exceptions out through rethrow unchanged.
 */
package com.oplus.sdp.cloudconfig4;

import kotlin.jvm.internal.Intrinsics;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.GzipSink;
import okio.GzipSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import okio.ByteString;

public final class Codec {
    public static final int byteStringSize(ByteString $this$sizes) {
        Intrinsics.checkParameterIsNotNull($this$sizes, "$this$sizes");
        return $this$sizes.size();
    }

    public static final BufferedSink sinkToBuffer(Sink $this$toBuffer) {
        Intrinsics.checkParameterIsNotNull($this$toBuffer, "$this$toBuffer");
        return Okio.buffer($this$toBuffer);
    }

    public static final BufferedSource sourceToBuffer(Source $this$toBuffer) {
        Intrinsics.checkParameterIsNotNull($this$toBuffer, "$this$toBuffer");
        return Okio.buffer($this$toBuffer);
    }

    public static final GzipSink sinkToGzip(Sink $this$toGzip) {
        Intrinsics.checkParameterIsNotNull($this$toGzip, "$this$toGzip");
        return new GzipSink($this$toGzip);
    }

    public static final GzipSource sourceToGzip(Source $this$toGzip) {
        Intrinsics.checkParameterIsNotNull($this$toGzip, "$this$toGzip");
        return new GzipSource($this$toGzip);
    }

    /**
     * Okio.sink(file) declares a checked exception for a file that can't be opened; rethrow lets
     * it escape as is without a throws clause, and writing throw before the call tells the
     * compiler this path never falls through.
     */
    public static final Sink fileToSink(File file) {
        try {
            Intrinsics.checkParameterIsNotNull(file, "$this$toSink");
            return Okio.sink(file);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static final Sink outputStreamToSink(OutputStream $this$toSkin) {
        Intrinsics.checkParameterIsNotNull($this$toSkin, "$this$toSkin");
        return Okio.sink($this$toSkin);
    }

    public static final Source fileToSource(File file) {
        try {
            Intrinsics.checkParameterIsNotNull(file, "$this$toSource");
            return Okio.source(file);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static final Source inputStreamToSource(InputStream $this$toSource) {
        Intrinsics.checkParameterIsNotNull($this$toSource, "$this$toSource");
        return Okio.source($this$toSource);
    }

    public static final byte[] gzip(byte[] bArr) throws Throwable {
        Intrinsics.checkParameterIsNotNull(bArr, "$this$gzip");
        // The input length is only a starting capacity; the buffer grows when compressed output is
        // larger, as with tiny or random input, where the gzip header and trailer add bytes.
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream(bArr.length);
        byte[] bArray;
        try {
            BufferedSink $this$use = sinkToBuffer(sinkToGzip(outputStreamToSink(byteOutputStream)));
            try {
                $this$use.write(bArr);
            } finally {
                // Closing the buffered sink flushes it into the GzipSink, which then writes its
                // trailer; reading the bytes before this close would give an incomplete gzip
                // stream.
                $this$use.close();
            }
            bArray = byteOutputStream.toByteArray();
            Intrinsics.checkExpressionValueIsNotNull(bArray, "byteOutputStream.toByteArray()");
        } finally {
            byteOutputStream.close();
        }
        return bArray;
    }

    public static final byte[] ungzip(byte[] bArr) throws Throwable {
        Intrinsics.checkParameterIsNotNull(bArr, "$this$unGzip");
        Source inFile = Okio.source(new ByteArrayInputStream(bArr));
        BufferedSource bufferedSource = Okio.buffer(new GzipSource(inFile));
        // Reads until the GzipSource reaches the end of the gzip data; truncated or malformed
        // input makes this call throw, and the close on the next line is then not reached.
        byte[] bArr2 = bufferedSource.readByteArray();
        bufferedSource.close();
        return bArr2;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves with its real type unchanged.
        throw (T) thrown;
    }
}
