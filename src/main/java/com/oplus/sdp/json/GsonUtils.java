/*
 * Shared Gson setup plus null-tolerant JSON helpers. A single static Gson writes nulls, encodes
 * byte arrays as Base64 text and reads untyped numbers through NumberAdapter; fromJson and toJson
 * use it and turn a null input or a caught Gson failure into null, while parseJsonObject delegates
 * to JsonStreamParser.
 */
package com.oplus.sdp.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonNull;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.ToNumberStrategy;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.MalformedJsonException;
import com.oplus.sdp.jsonstream.JsonStreamParser;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.Base64;

import org.json.JSONObject;

public class GsonUtils {
    private static final Gson gson;

    /** Serializes byte arrays as Base64 strings. */
    private static class ByteArrayAdapter implements JsonSerializer<byte[]> {
        /**
         * Applies only when writing JSON; reading a byte[] is left to Gson's default handling.
         */
        @Override
        public JsonElement serialize(byte[] bytes, Type type, JsonSerializationContext context) {
            return bytes == null ? JsonNull.INSTANCE : new JsonPrimitive(Base64.getEncoder().encodeToString(bytes));
        }
    }

    /** Reads numbers as Integer, then Long, then Double, whichever fits first. */
    private static class NumberAdapter implements ToNumberStrategy {
        @Override
        public Number readNumber(JsonReader reader) throws IOException {
            // nextString returns the number token's literal text, so each parse below sees the
            // exact digits: 42 becomes Integer, 3000000000 overflows int and becomes Long, and 1.5
            // or 1e2 become Double.
            String text = reader.nextString();
            try {
                return Integer.parseInt(text);
            } catch (NumberFormatException notInt) {
                try {
                    return Long.parseLong(text);
                } catch (NumberFormatException notLong) {
                    try {
                        Double value = Double.valueOf(text);
                        // NaN and infinities are accepted only when reader.isLenient() is true. Otherwise
                        // they fail with the JSON path.
                        if ((!value.isInfinite() && !value.isNaN()) || reader.isLenient()) {
                            return value;
                        }
                        throw new MalformedJsonException("JSON forbids NaN and infinities: " + value + "; at path " + reader.getPreviousPath());
                    } catch (NumberFormatException e) {
                        // Text that no numeric parser accepts surfaces as a JsonParseException
                        // naming the JSON path.
                        throw new JsonParseException("Cannot parse " + text + "; at path " + reader.getPreviousPath(), e);
                    }
                }
            }
        }
    }

    static {
        GsonBuilder builder = new GsonBuilder().serializeNulls();
        ByteArrayAdapter byteArrayAdapter = new ByteArrayAdapter();
        // The number strategy is used for values whose declared type is Object, such as entries of
        // a Map<String, Object>; typed fields keep Gson's usual conversion.
        gson = builder.registerTypeAdapter(byte[].class, byteArrayAdapter).setObjectToNumberStrategy(new NumberAdapter()).create();
    }

    public static Object fromJson(String content, Class<?> clazz) {
        // Only JsonSyntaxException is caught here; other Gson failures such as JsonIOException
        // still reach the caller.
        if (content != null && clazz != null) {
            try {
                return gson.fromJson(content, clazz);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public static JSONObject parseJsonObject(InputStream inputStream) throws IOException {
        JsonStreamParser jsonReader = JsonStreamParser.of(inputStream);
        // parse must run before getJsonObject.
        jsonReader.parse();
        return jsonReader.getJsonObject();
    }

    public static String toJson(Object value) {
        if (value == null) {
            // A null value gives a null string rather than the JSON text null, even though
            // serializeNulls is set.
            return null;
        }
        try {
            return gson.toJson(value);
        } catch (JsonIOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
