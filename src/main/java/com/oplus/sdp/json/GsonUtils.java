package com.oplus.sdp.json;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.MalformedJsonException;
import com.oplus.sdp.i6.e;
import com.oplus.sdp.i6.j;
import com.oplus.sdp.i6.k;
import com.oplus.sdp.i6.m;
import com.oplus.sdp.i6.n;
import com.oplus.sdp.i6.o;
import com.oplus.sdp.i6.p;
import com.oplus.sdp.jsonstream.JsonStreamParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Base64;

import org.json.JSONObject;

/**
 * Holds one shared instance that is configured once in the static block, with the byte-array and
 * number adapters below.
 */
public class GsonUtils {
    private static final com.oplus.sdp.i6.d gson;

    /** Serializes byte arrays as Base64 strings. */
    private static class ByteArrayAdapter implements o<byte[]> {
        @Override
        public j a(byte[] bytes, Type type, n context) {
            return bytes == null ? k.a : new m(Base64.getEncoder().encodeToString(bytes));
        }
    }

    /** Reads numbers as Integer, then Long, then Double, whichever fits first. */
    private static class NumberAdapter implements p {
        @Override
        public Number readNumber(com.oplus.sdp.q6.a reader) throws IOException {
            // The narrowest type wins. "42" gives Integer, "3000000000" gives Long (above
            // 2147483647), and "1.5" or "1e3" gives Double.
            String text = reader.J0();
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException notInt) {
                try {
                    return Long.parseLong(text);
                } catch (NumberFormatException notLong) {
                    try {
                        Double value = Double.valueOf(text);
                        // NaN and infinities are accepted only when reader.d0() is true. Otherwise
                        // they fail with the JSON path.
                        if ((!value.isInfinite() && !value.isNaN()) || reader.d0()) {
                            return value;
                        }
                        throw new MalformedJsonException("JSON forbids NaN and infinities: " + value + "; at path " + reader.b0());
                    } catch (NumberFormatException e) {
                        throw new JsonParseException("Cannot parse " + text + "; at path " + reader.b0(), e);
                    }
                }
            }
        }
    }

    static {
        e builder = new e().d();
        ByteArrayAdapter byteArrayAdapter = new ByteArrayAdapter();
        gson = builder.c(byte[].class, byteArrayAdapter).f(new NumberAdapter()).b();
    }

    /**
     * Returns null for null content, a null class, or a syntax error. That error is printed, not
     * thrown.
     */
    public static Object fromJson(String content, Class<?> clazz) {
        if (content != null && clazz != null) {
            try {
                return gson.l(content, clazz);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static JSONObject parseJsonObject(InputStream inputStream) throws IOException {
        JsonStreamParser jsonReader = JsonStreamParser.of(inputStream);
        jsonReader.parse();
        return jsonReader.getJsonObject();
    }

    /**
     * Null in gives null out. A JsonIOException while writing also returns null.
     */
    public static String toJson(Object value) {
        if (value == null) {
            return null;
        }
        try {
            return gson.t(value);
        } catch (JsonIOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
