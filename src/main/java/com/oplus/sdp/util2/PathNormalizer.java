package com.oplus.sdp.util2;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Normalises a file path sent by the web client: repeated separators and "." segments are dropped,
 * and a ".." segment (a way out of the intended folder) is refused.
 */
public final class PathNormalizer {
    private PathNormalizer() {
    }

    /**
     * The normalised path ("" for a null or empty one).
     *
     * @throws IllegalArgumentException if the path holds a ".." segment or a NUL character
     */
    public static String normalize(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        if (path.indexOf('\0') >= 0) {
            throw new IllegalArgumentException("illegal path");
        }
        Deque<String> segments = new ArrayDeque<>();
        for (String segment : path.split("/")) {
            if (segment.isEmpty() || segment.equals(".")) {
                continue;
            }
            if (segment.equals("..")) {
                throw new IllegalArgumentException("illegal path");
            }
            segments.add(segment);
        }
        String joined = String.join("/", segments);
        return path.startsWith("/") ? "/" + joined : joined;
    }
}
