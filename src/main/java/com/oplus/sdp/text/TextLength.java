package com.oplus.sdp.text;

import java.nio.charset.StandardCharsets;

/**
 * Lengths of texts as sent on the wire.
 */
public final class TextLength {
    private TextLength() {
    }

    /** Number of bytes of the text in UTF-8 (0 for null). */
    public static int utf8Length(String text) {
        return text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length;
    }
}
