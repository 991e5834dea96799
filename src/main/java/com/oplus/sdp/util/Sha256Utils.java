/*
 * Gives the SHA-256 digest of a string as text, and rethrows any failure without wrapping it in
 * another exception type.
 */
package com.oplus.sdp.util;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

public final class Sha256Utils {
    public static final Sha256Utils INSTANCE = new Sha256Utils();

    private Sha256Utils() {
    }

    /**
     * Hashes the UTF-8 bytes of the input with SHA-256. The 32-byte digest goes through
     * Hex.encode, and its output is returned as a UTF-8 string.
     */
    public static final String sha256(String originalString) {
        try {
            Intrinsics.checkNotNullParameter(originalString, "originalString");
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            Intrinsics.checkNotNullExpressionValue(md, "getInstance(\"SHA-256\")");
            Charset charset = StandardCharsets.UTF_8;
            Intrinsics.checkNotNullExpressionValue(charset, "UTF_8");
            byte[] bytes = originalString.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
            byte[] digest = md.digest(bytes);
            Intrinsics.checkNotNullExpressionValue(digest, "md.digest(\n            o\u2026Charsets.UTF_8)\n        )");
            // Hex.encode gives two characters per byte, so the returned string is 64 lowercase hex
            // characters long.
            byte[] encode = org.bouncycastle.util.encoders.Hex.encode(digest);
            Intrinsics.checkNotNullExpressionValue(encode, "encode(hash)");
            return new String(encode, Charsets.UTF_8);
        } catch (Throwable throwable) {
            // sneakyThrow itself throws, so the outer throw is never reached; it only lets the
            // method end without a return value.
            throw sneakyThrow(throwable);
        }
    }

    /** Rethrows any throwable unchanged without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
