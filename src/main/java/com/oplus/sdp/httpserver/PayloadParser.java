/*
 * Converts between framed WebSocket messages and Payload2 objects. A frame starts with a 4-byte
 * length, then that many bytes of JSON carrying path, messageId, header and body, then, for
 * uploads, raw file bytes. decodePayload reads such a frame and picks a LoadType from the path
 * through resolveLoadType and the shared routeTable; encodeResponse builds the same framing from a
 * filled-in Payload2. The log methods print a payload after passing its headers and body through
 * GlobalConfig.filterLog. Malformed input yields a payload typed PROBE rather than an exception.
 */
package com.oplus.sdp.httpserver;

import android.util.Log;

import com.oplus.globalconfig.GlobalConfig;
import com.oplus.sdp.https.ByteUtils;
import com.oplus.sdp.text.TextLength;
import com.oplus.services.httpserver.protocols.LoadType;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayloadParser {

    /**
     * Maps a path fragment to its LoadType and is filled once in the static block. Lookups match
     * by substring while walking a HashMap, whose order is unspecified, so a path containing two
     * keys could resolve to either.
     */
    private static Map<String, LoadType> routeTable = new HashMap<>();

    static {
        routeTable.put("/file/upload", LoadType.UPLOAD);
        routeTable.put("/file/download", LoadType.DOWNLOAD);
        routeTable.put("/file/query", LoadType.FILE_QUERY);
        routeTable.put("/service/call/100001", LoadType.LISTEN);
        routeTable.put("/service/call/100003", LoadType.KEEP_CONNECT);
        routeTable.put("/service/call/100004", LoadType.STOP_CONNECT);
        routeTable.put("/service/call/100005", LoadType.VERSION);
        routeTable.put("/probe", LoadType.PROBE);
    }

    /**
     * The info line shows only the type and the verbose line the full detail; only headers and
     * body pass through GlobalConfig.filterLog, while messageId, path, md5 and targetPath are
     * printed as they are.
     */
    public static void logRequestPayload(String flag, Payload2 payload) {
        String headerStr = "<--- headers: " + payload.headers.toString() + "\n" + "<--- body: " + payload.body + "\n";
        headerStr = GlobalConfig.filterLog(headerStr);
        Log.i("ParsePayloadUtil:" + flag, "<--- WebSocket RequestPayload " + payload.type);
        Log.v("ParsePayloadUtil:" + flag, "<--- WebSocket RequestPayload detail" + "\n"
            + "<--- messageId: " + payload.messageId + "\n"
            + "<--- path: " + payload.path + "\n"
            + "<--- type: " + payload.type + "\n"
            + "<--- method: " + payload.method + "\n"
            + headerStr
            + "<--- md5: " + payload.md5 + "\n"
            + "<--- targetPath: " + payload.targetPath + "\n"
            + "<--- WebSocket RequestPayload detail end."
        );
    }

    /**
     * Reply counterpart of logRequestPayload: adds statusCode to both lines and leaves out md5 and
     * targetPath.
     */
    public static void logResponsePayload(String flag, Payload2 payload) {
        String headerStr = "---> headers: " + payload.headers.toString() + "\n" + "---> body: " + payload.body + "\n";
        headerStr = GlobalConfig.filterLog(headerStr);
        Log.i("ParsePayloadUtil:" + flag, "---> WebSocket ResponsePayload " + payload.type + " " + payload.statusCode);
        Log.v("ParsePayloadUtil:" + flag, "---> WebSocket ResponsePayload detail" + "\n"
            + "---> messageId: " + payload.messageId + "\n"
            + "---> path: " + payload.path + "\n"
            + "---> type: " + payload.type + "\n"
            + "---> code: " + payload.statusCode + "\n"
            + "---> method: " + payload.method + "\n"
            + headerStr
            + "---> WebSocket ResponsePayload detail end."
        );
    }

    /**
     * Builds the reply frame: a JSON object with code, message, header, path, messageId and,
     * except for DOWNLOAD, body, encoded as UTF-8 and prefixed by ByteUtils.intToBytes of its byte
     * length. For DOWNLOAD the content follows the JSON instead, so a 60-byte JSON and 1000 data
     * bytes give the prefix, 60 bytes, then 1000 bytes.
     */
    public static byte[] encodeResponse(Payload2 payload, boolean bIncludeTextInBody) {
        JSONObject bodyObj = new JSONObject();
        try {
            bodyObj.put("code", payload.statusCode);
            bodyObj.put("message", payload.message);
            bodyObj.put("header", new JSONObject(payload.headers));
            if (payload.type != LoadType.DOWNLOAD) {
                bodyObj.put("body", payload.getBody());
            }
            bodyObj.put("path", payload.path);
            bodyObj.put("messageId", payload.messageId);
        } catch (JSONException e) {
            Log.e("ParsePayloadUtil", "compose response fail", e);
        }
        String bodyStr = bodyObj.toString();

        if (payload.type == LoadType.DOWNLOAD) {
            byte[] data;
            // With bIncludeTextInBody the body text becomes the trailing bytes and data is
            // ignored; a null or empty body gives no trailing bytes.
            if (bIncludeTextInBody) {
                data = "".getBytes(StandardCharsets.UTF_8);
                if (payload.getBody() != null && !payload.getBody().isEmpty()) {
                    data = payload.getBody().getBytes(StandardCharsets.UTF_8);
                }
            } else {
                data = payload.data;
            }
            byte[] bodyBuff = bodyStr.getBytes(StandardCharsets.UTF_8);
            byte[] bodyLenBuff = ByteUtils.intToBytes(bodyBuff.length);
            byte[] resBuff = ByteUtils.concat(bodyLenBuff, bodyBuff);
            resBuff = ByteUtils.concat(resBuff, data);
            return resBuff;
        } else {
            byte[] resBuff;
            byte[] bodyBuff = bodyStr.getBytes(StandardCharsets.UTF_8);
            int bodyLen = bodyBuff.length;
            byte[] bodyLenBuff = ByteUtils.intToBytes(bodyLen);
            resBuff = ByteUtils.concat(bodyLenBuff, bodyBuff);
            return resBuff;
        }
    }

    /**
     * Returns the LoadType of the first routeTable key found anywhere in pathStr, else MESSAGE for
     * a path starting with /service/call, else UNKNOWN; null or empty gives UNKNOWN. Because
     * matching is by substring, /service/call/1000015 resolves to LISTEN, /service/call/200 to
     * MESSAGE, and /other stays UNKNOWN.
     */
    private static LoadType resolveLoadType(String pathStr) {
        LoadType type = LoadType.UNKNOWN;
        if (pathStr != null && !pathStr.isEmpty()) {
            for (String path : routeTable.keySet()) {
                if (pathStr.contains(path)) {
                    return routeTable.get(path);
                }
            }

            if (pathStr.startsWith("/service/call")) {
                return LoadType.MESSAGE;
            }
        }

        return type;
    }

    /**
     * Input that is null, too short, has a bad length prefix, lacks a required key or has an
     * unsupported path comes back typed PROBE, possibly with some fields already filled.
     */
    public static Payload2 decodePayload(byte[] data) {
        Payload2 load = new Payload2();
        if (data == null || data.length < 4) {
            Log.e("ParsePayloadUtil", "parse fail. payload too short.");
            load.type = LoadType.PROBE;
            return load;
        }
        // The prefix must lie between 0 and the bytes left after it: a 10-byte frame allows at
        // most 6, so a prefix of 8 is rejected.
        int lengthData = ByteUtils.bytesToInt(new byte[]{data[0], data[1], data[2], data[3]});
        if (lengthData < 0 || lengthData > data.length - 4) {
            Log.e("ParsePayloadUtil", "parse fail. invalid header length " + lengthData);
            load.type = LoadType.PROBE;
            return load;
        }
        String jsonString = new String(data, 4, lengthData);
        try {
            JSONObject body = new JSONObject(jsonString);
            if (body.has("path")) {
                load.path = body.getString("path");
            }
            if (body.has("method")) {
                load.method = body.getString("method");
            }
            // messageId, header and path are required: a missing one throws JSONException, which
            // the catch below turns into PROBE, even though path and method were read above only
            // when present.
            load.messageId = body.getString("messageId");
            JSONObject header = body.getJSONObject("header");
            Iterator<String> ks = header.keys();
            while (ks.hasNext()) {
                String key = ks.next();
                String value = header.getString(key);
                load.headers.put(key, value);
            }
            String pathStr = body.getString("path");
            LoadType type = resolveLoadType(pathStr);
            load.type = type;
            // UNKNOWN and any type not listed here fall to default and become PROBE.
            switch (type) {
                case MESSAGE:
                case FILE_QUERY:
                case LISTEN:
                case LISTEN_DETECT:
                case VERSION:
                case STOP_CONNECT:
                case KEEP_CONNECT:
                    load.body = body.getString("body");
                    break;
                case PROBE:
                    break;
                case DOWNLOAD:
                    // For DOWNLOAD the body must be a JSON object; its targetPath goes into
                    // load.body, not into the targetPath field.
                    JSONObject bodyInfo = body.getJSONObject("body");
                    load.body = bodyInfo.getString("targetPath");
                    break;
                case UPLOAD: {
                    // The bytes after the JSON are the upload content; the length check above
                    // keeps this count at zero or more, so a 100-byte frame with prefix 40 leaves
                    // 56.
                    byte[] left = new byte[data.length - 4 - lengthData];
                    System.arraycopy(data, 4 + lengthData, left, 0, data.length - 4 - lengthData);
                    load.setData(left);
                    // md5 and targetPath are read only when they are keys of the JSON.
                    if (body.has("md5")) {
                        load.md5 = body.getString("md5");
                    }
                    if (body.has("targetPath")) {
                        load.targetPath = body.getString("targetPath");
                    }
                    break;
                }
                default: {
                    Log.e("ParsePayloadUtil", "parse fail. unsupported type. " + load.type + " " + pathStr);
                    load.type = LoadType.PROBE;
                }
            }
            // An UPLOAD whose headers contain the exact key partNumber becomes PART_UPLOAD; this
            // runs after the switch, so data, md5 and targetPath are already set.
            if (load.headers != null && load.headers.keySet().contains("partNumber") && load.type == LoadType.UPLOAD) {
                load.type = LoadType.PART_UPLOAD;
            }
        } catch (Exception e) {
            Log.e("ParsePayloadUtil", "parse fail. ", e);
            load.type = LoadType.PROBE;
        }
        return load;
    }


    /**
     * Mutable holder for one request or one reply. Fields start as empty strings, zero or an empty
     * array, except type and targetPath, which start null; PayloadParser reads and writes the
     * private fields directly.
     */
    public static class Payload2 {
        private String path = "";
        private String method = "";

        private String body = "";
        private String contentType = "";
        private String message = "";
        private int statusCode = 0;
        private byte[] data = new byte[0];
        private String extra = "";
        /**
         * Null until set; setBody and fillDefaultHeaders branch on it, so set the type before
         * calling them.
         */
        private LoadType type;
        private String md5 = "";
        private String messageId = "";
        private String targetPath;

        private Map<String, String> headers = new HashMap<>();

        public String getTargetPath() {
            return targetPath;
        }

        public LoadType getType() {
            return type;
        }

        public void putHeader(String key, String value) {
            headers.put(key, value);
        }

        /**
         * For any type but DOWNLOAD the text is parsed as a JSON object and stored re-serialized;
         * text that is not a JSON object is logged and stored unchanged. DOWNLOAD bodies are
         * stored as given.
         */
        public void setBody(String body) {
            if (type != LoadType.DOWNLOAD) {
                try {
                    JSONObject bodyObj = new JSONObject(body);
                    body = bodyObj.toString();
                } catch (JSONException e) {
                    Log.e("ParsePayloadUtil", "set body fail", e);
                }
            }
            this.body = body;
        }

        public void setData(byte[] data) {
            this.data = data;
        }

        public void setStatusCode(int statusCode) {
            this.statusCode = statusCode;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setMessageId(String messageId) {
            this.messageId = messageId;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setType(LoadType type) {
            this.type = type;
        }

        /**
         * Adds Date, Connection and Content-Length when the lookups find them absent.
         * Content-Length is TextLength.utf8Length of body for non-DOWNLOAD types or when b is
         * true, otherwise the length of data, and 0 if that is null; passing the same flag as
         * bIncludeTextInBody keeps it matched to the bytes encodeResponse appends.
         */
        public void fillDefaultHeaders(boolean b) {
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern(
                "E, d MMM yyyy HH:mm:ss 'GMT'",
                Locale.US);
            if (headers.get("date") == null) {
                headers.put("Date", LocalDateTime.now(ZoneOffset.UTC).format(dtf));
            }
            if (headers.get("connection") == null) {
                headers.put("Connection", "keep-alive");
            }
            if (headers.get("content-length") == null) {
                long contentLen = 0;
                if (type != LoadType.DOWNLOAD || b) {
                    if (this.body != null) {
                        contentLen = TextLength.utf8Length(body);
                    }
                } else {
                    if (this.data != null) {
                        contentLen = this.data.length;
                    }
                }
                headers.put("Content-Length", String.valueOf(contentLen));
            }
        }

        public String getBody() {
            return body;
        }

        public byte[] getData() {
            return data;
        }

        public Map<String, String> getHeaders() {
            return headers;
        }

        public String getMd5() {
            return md5;
        }

        public String getMessageId() {
            return messageId;
        }

        public String getMethod() {
            return method;
        }

        public String getPath() {
            return path;
        }
    }
}
