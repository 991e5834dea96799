/*
 * Turns a UTF-8 JSON stream into an org.json tree without first reading the whole text. Gson's
 * JsonReader walks the tokens, and readValue rebuilds them recursively as JSONObject, JSONArray,
 * String, Long, Double, Boolean or JSONObject.NULL. Callers create a parser with of(), call
 * parse() once, then read getJsonObject(). Format errors from either library, and a top value that
 * is not an object, reach the caller as IOException.
 */
package com.oplus.sdp.jsonstream;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a JSON object from a stream with gson's streaming reader into an org.json object.
 */
public final class JsonStreamParser {
    private final InputStream inputStream;
    private JSONObject jsonObject;

    private JsonStreamParser(InputStream inputStream) {
        this.inputStream = inputStream;
    }

    public static JsonStreamParser of(InputStream inputStream) {
        return new JsonStreamParser(inputStream);
    }

    /** Reads the stream (UTF-8) to its end; the top value must be an object. */
    public void parse() throws IOException {
        // Try-with-resources closes the JsonReader, which also closes the stream given to of().
        try (JsonReader reader = new JsonReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            // A top-level array or string fails this cast with ClassCastException, which is
            // rethrown as IOException below.
            jsonObject = (JSONObject) readValue(reader);
        } catch (JSONException | ClassCastException | IllegalStateException e) {
            throw new IOException("not a JSON object", e);
        }
    }

    /** The object read by {@link #parse()}, or null before it. */
    public JSONObject getJsonObject() {
        return jsonObject;
    }

    /**
     * Recursive: each object member and each array element calls readValue again, so nesting depth
     * is limited by the call stack.
     */
    private static Object readValue(JsonReader reader) throws IOException, JSONException {
        JsonToken token = reader.peek();
        switch (token) {
            case BEGIN_OBJECT:
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    object.put(name, readValue(reader));
                }
                reader.endObject();
                return object;
            case BEGIN_ARRAY:
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) {
                    array.put(readValue(reader));
                }
                reader.endArray();
                return array;
            case STRING:
                return reader.nextString();
            case NUMBER:
                // Reads numbers as text so integers keep full precision: "42" becomes Long 42,
                // while "1.5", "1e3" or a value beyond the long range fails Long.parseLong and
                // becomes a Double.
                String number = reader.nextString();
                try {
                    return Long.parseLong(number);
                } catch (NumberFormatException e) {
                    return Double.parseDouble(number);
                }
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                // Uses JSONObject.NULL rather than Java null, because JSONObject.put with a null
                // value removes the key instead of storing it.
                return JSONObject.NULL;
            // Any other token is treated as a format error, and parse() rethrows it as
            // IOException.
            default:
                throw new IllegalStateException("unexpected " + token);
        }
    }
}
