/*
 * Turns one binary request payload into an HTTP-style session, dispatches it by load type, and
 * hands one encoded reply to a callback. The constructor decodes the bytes and copies the body,
 * upload data and query string into formData and parameters according to the load type. handle
 * stores the two handlers and runs process, which asks the interceptor first. If the interceptor
 * returns nothing, process answers listen, detect, download and preset types itself and passes
 * every other type to the request handler. Downloads copy file bytes into the reply through
 * sendFileRange, as a range slice, a capped full read or a recompressed image, while g() saves
 * upload bodies to temp files. process drops the decoded request and the reply builder and clears
 * the file store at its end, so g() only works before that point.
 */
package com.oplus.sdp.https;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.j256.simplemagic.ContentInfo;
import com.oplus.globalconfig.Tracking;
import com.oplus.sdp.function.RequestHandler;
import com.oplus.sdp.json.GsonUtils;
import com.j256.simplemagic.ContentInfoUtil;
import com.oplus.sdp.httpserver.PayloadParser;
import com.oplus.sdp.httpserver.PayloadParser.Payload2;
import com.oplus.sdp.httpserver.ServiceDescriptorImpl;
import com.oplus.sdp.server2.SdpManager;
import com.oplus.sdp.tempfile.FileManager;
import com.oplus.sdp.tempfile.ManagedFile;
import com.oplus.sdp.util2.PathNormalizer;
import com.oplus.services.httpserver.def.CallServiceResponse;
import com.oplus.services.httpserver.def.ResponseCode;
import com.oplus.services.httpserver.def.ResponseObj;
import com.oplus.services.httpserver.protocols.LoadType;
import com.oplus.services.httpserver.protocols.NanoHTTPD;
import com.oplus.services.httpserver.protocols.HttpSession;
import com.oplus.services.httpserver.protocols.request.Method;
import com.oplus.services.httpserver.protocols.response.Response;
import com.oplus.services.httpserver.protocols.response.Status;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves exactly one decoded payload; its state is filled in by the constructor and
 * consumed by process.
 */
public class LocalSession implements HttpSession {

    /**
     * Receives the encoded reply and the message id taken from the request; process calls it once,
     * near its end.
     */
    public interface DataCallback {
        void onResult(byte[] result, String requestId);
    }

    /**
     * Set by handle; process uses it only for load types it does not answer itself.
     */
    RequestHandler<LocalSession, Response> requestHandler;
    /**
     * Lists per key because parseParameters appends repeated query keys; also holds "path" for
     * downloads and "md5"/"targetPath" for uploads.
     */
    private Map<String, List<String>> parameters = new ConcurrentHashMap<>();
    /**
     * Holds "postData" (the raw body) for download, message, listen, detect and file-query types,
     * plus the upload keys that map to saved file paths.
     */
    private Map<String, String> formData = new ConcurrentHashMap<>();
    private Method method;
    private SdpManager sessionFactory;
    private BufferedInputStream bodyStream;
    /**
     * Byte count of the upload data; saveUpload reuses it as the count of the last read.
     */
    private int contentLength;
    private String uri;
    /**
     * Asked before any built-in handling; a non-null Response skips all built-in branches in
     * process.
     */
    com.oplus.sdp.server2.RequestHandler interceptor;
    private Payload2 parsedRequest;
    /**
     * Created at the start of process and set to null after the callback, so buildPortResult and
     * sendFileRange, which write into it, only work during process.
     */
    private Payload2 responseWriter;
    private FileManager fileStore;
    private LoadType loadType;
    private Map<String, String> headers;
    private long startTime;
    private String requestTag;
    /**
     * Set by createTempFile and read back by saveUpload for bodies of 1024 bytes or more.
     */
    private String tempFilePath;
    private String queryString;
    private String requestId;
    private DataCallback callback;

    public LocalSession(byte[] data, SdpManager factory, DataCallback callback) {

        // Every field set below is derived from this decoded payload.
        parsedRequest = PayloadParser.decodePayload(data);
        PayloadParser.logRequestPayload(d(), parsedRequest);
        sessionFactory = factory;
        fileStore = factory.getRecord();
        this.loadType = parsedRequest.getType();
        method = Method.lookup(parsedRequest.getMethod());
        headers = parsedRequest.getHeaders();
        // For DOWNLOAD the body is the file path; it is kept as postData and as the single "path"
        // value that process reads.
        if (loadType == LoadType.DOWNLOAD) {
            formData.put("postData", parsedRequest.getBody());
            // Arrays.asList alone is fixed-size; parseParameters appends to an existing list when
            // the query string repeats "path", which needs a growable list.
            List<String> value = new ArrayList<>(Arrays.asList(parsedRequest.getBody()));
            parameters.put("path", value);
        } else if (loadType == LoadType.UPLOAD || loadType == LoadType.PART_UPLOAD) {
            // Empty md5 or target path values leave the key absent rather than storing an empty
            // string.
            if (!TextUtils.isEmpty(parsedRequest.getMd5())) {
                List<String> md5 = new ArrayList<>();
                md5.add(parsedRequest.getMd5());
                parameters.put("md5", md5);
            }
            if (!TextUtils.isEmpty(parsedRequest.getTargetPath())) {
                List<String> targetPath = new CopyOnWriteArrayList<>();
                targetPath.add(parsedRequest.getTargetPath());
                parameters.put("targetPath", targetPath);
            }
            // Upload data is wrapped as a stream so saveUpload and saveUploadPart read it in
            // chunks; for example, a 3000-byte upload gives contentLength 3000, which sends
            // saveUpload down its temp-file branch.
            InputStream bodyInputStream = new ByteArrayInputStream(parsedRequest.getData());
            contentLength = parsedRequest.getData().length;
            this.bodyStream = new BufferedInputStream(bodyInputStream);
        } else if (loadType == LoadType.MESSAGE || loadType == LoadType.LISTEN
                || loadType == LoadType.LISTEN_DETECT || loadType == LoadType.FILE_QUERY) {
            formData.put("postData", parsedRequest.getBody());
        }
        // Only the part before the first '?' becomes uri; the rest is split into parameters first.
        // For example, "/x?a=1&a=2" gives uri from "/x" and a = ["1","2"].
        uri = parsedRequest.getPath();
        int qmi = uri.indexOf('?');
        if (qmi >= 0) {
            parseParameters(uri.substring(qmi + 1), parameters);
            uri = NanoHTTPD.a(uri.substring(0, qmi));
        } else {
            uri = NanoHTTPD.a(uri);
        }
        // The message id is echoed in the reply and passed to the callback.
        requestId = parsedRequest.getMessageId();
        this.callback = callback;
    }

    @Override
    public String a() {
        return requestTag;
    }

    @Override
    public FileManager b() {
        return fileStore;
    }

    @Override
    public Map<String, String> c() {
        return headers;
    }

    /**
     * Hex identity hash of this session, used as its id in log tags, tracking calls and the temp
     * upload key.
     */
    @Override
    public String d() {
        return Integer.toHexString(System.identityHashCode(this));
    }

    @Override
    public void e(String tag) {
        requestTag = tag;
    }

    @Override
    public Map<String, String> f() {
        return formData;
    }

    /**
     * Saves the upload body: UPLOAD goes to a temp file keyed by session, PART_UPLOAD to a named
     * part file, and other types do nothing. Both paths read parsedRequest, so this must run
     * before process clears it.
     */
    @Override
    public void g() throws IOException {
        if (loadType == LoadType.UPLOAD) {
            saveUpload();
        } else if (loadType == LoadType.PART_UPLOAD) {
            saveUploadPart();
        }
    }

    @Override
    public Method getMethod() {
        return method;
    }

    @Override
    public Map<String, List<String>> getParameters() {
        return parameters;
    }

    @Override
    public long h() {
        return startTime;
    }

    @Override
    public String i() {
        return uri;
    }

    /**
     * Builds the reply in order: interceptor, built-in branch or request handler, then body,
     * status, headers, encode, callback and cleanup.
     */
    public void process() throws IOException {
        // Exposed through h() so handlers can measure elapsed time.
        startTime = System.currentTimeMillis();
        responseWriter = new Payload2();
        responseWriter.setType(loadType);
        responseWriter.setPath(uri);
        // stays true only when a download request failed and an error body must be sent
        boolean downloadFailed = true;
        Map<String, String> extraHeaders = new HashMap<>();
        // A null interceptor is allowed and behaves like one that returned no response.
        Response r = interceptor != null ? interceptor.handle(this) : null;
        if (r == null) {
            // buildPortResult writes its body into responseWriter itself, which is why
            // responseWriter is created before this dispatch.
            if (loadType == LoadType.LISTEN) {
                r = buildPortResponse();
                downloadFailed = false;
            } else if (loadType == LoadType.LISTEN_DETECT) {
                r = buildDetectPortResponse();
                downloadFailed = false;
            } else if (loadType == LoadType.DOWNLOAD) {
                try {
                    // An IllegalArgumentException from here or from sendFileRange, including a
                    // NumberFormatException from a malformed Range value, becomes a
                    // FILE_ILLEGAL_PATH JSON reply. An IOException becomes
                    // DOWNLOAD_FILE_NOT_EXIST.
                    String path = PathNormalizer.normalize(getParameters().get("path").get(0));
                    r = buildDownloadResponse(path);
                    // Only the success path of buildDownloadResponse adds "Accept-Ranges"; its
                    // JSON error replies leave downloadFailed true so their body is sent.
                    if (r.v("Accept-Ranges") != null) {
                        try {
                            sendFileRange(r, extraHeaders, path);
                        } finally {
                            // The file response is closed in finally even when copying the bytes
                            // throws.
                            r.close();
                        }
                        downloadFailed = false;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                    r = Response.d0(Status.OK, "application/json;charset=UTF-8",
                            GsonUtils.toJson(new ResponseObj<>(ResponseCode.FILE_ILLEGAL_PATH)));
                } catch (IOException e) {
                    e.printStackTrace();
                    r = Response.d0(Status.OK, "application/json;charset=UTF-8",
                            GsonUtils.toJson(new ResponseObj<>(ResponseCode.DOWNLOAD_FILE_NOT_EXIST)));
                }
            } else if (loadType == LoadType.KEEP_CONNECT
                    || loadType == LoadType.STOP_CONNECT
                    || loadType == LoadType.VERSION) {
                r = buildPresetResponse(loadType);
                downloadFailed = false;
            } else {
                // Message, file-query and upload types land here, so requestHandler must have been
                // set through handle.
                r = requestHandler.handle(this);
                downloadFailed = false;
            }
        } else {
            // Interceptor path: records the status code, description and a timestamp keyed by
            // session id.
            Tracking.track("ws_request",
                    "response_code",
                    String.valueOf(r.K().getRequestStatus()), d());
            Tracking.track("ws_request",
                    "response_message",
                    String.valueOf(r.K().getDescription()), d());
            Tracking.track("ws_request",
                    "session_return_t",
                    String.valueOf(System.currentTimeMillis()), d());
            downloadFailed = false;
        }
        // Set HTTP headers on demand
        if (loadType != LoadType.DOWNLOAD || downloadFailed) {
            responseWriter.setBody(r.q());
            responseWriter.putHeader("Content-Type", "application/json;charset=UTF-8");
        }
        responseWriter.setStatusCode(r.K().getRequestStatus());
        responseWriter.setMessage(r.K().getDescription());
        responseWriter.setMessageId(requestId);
        responseWriter.fillDefaultHeaders(downloadFailed);
        // extraHeaders is filled only by sendFileRange, so it is empty for every other type; its
        // entries are put after fillDefaultHeaders.
        for (String header : extraHeaders.keySet()) {
            responseWriter.putHeader(header, extraHeaders.get(header));
        }
        Tracking.track("ws_request", "ws_message_id", requestId, d());
        // The decoded request is released before encoding, so anything that needs it, such as g(),
        // must already have run.
        parsedRequest = null;
        // Temp files stay on disk until after the reply is encoded and delivered; the file store
        // is cleared last.
        callback.onResult(PayloadParser.encodeResponse(responseWriter, downloadFailed), requestId);
        PayloadParser.logResponsePayload(d(), responseWriter);
        responseWriter = null;
        fileStore.clear();
    }

    /**
     * Entry point: stores both handlers and then runs process on the calling thread.
     */
    public void handle(RequestHandler<LocalSession, Response> requestHandler, com.oplus.sdp.server2.RequestHandler interceptor) throws IOException {
        this.requestHandler = requestHandler;
        this.interceptor = interceptor;
        process();
    }

    /**
     * Copies buf[offset, offset+length) into a new managed file and returns its name; a negative
     * length creates no file and returns "". Failures are rethrown as Error.
     */
    private String writeBufferToFile(ByteBuffer buf, int offset, int length) {
        if (length >= 0) {
            FileOutputStream fileOutputStream = null;
            FileChannel fileChannel = null;
            try {
                ManagedFile file = fileStore.createFile(null);
                // duplicate() leaves the caller's buffer position and limit untouched.
                ByteBuffer byteBuffer = buf.duplicate();
                fileOutputStream = new FileOutputStream(file.getName());
                fileChannel = fileOutputStream.getChannel();
                ((Buffer) byteBuffer).position(offset).limit(offset + length);
                fileChannel.write(byteBuffer.slice());
                return file.getName();
            } catch (Exception e) {
                throw new Error(e);
            } finally {
                NanoHTTPD.f(fileOutputStream);
            }
        }
        return "";
    }

    /**
     * Copies contentLength bytes of the body to memory (under 1024 bytes) or to a temp file, then
     * maps a per-session key to the resulting file path in formData. For example, 500 bytes are
     * buffered and then written by writeBufferToFile, while 5000 bytes go straight into
     * createTempFile's file.
     */
    private void saveUpload() throws IOException {
        RandomAccessFile accessFile = null;
        ByteArrayOutputStream byteArray = null;
        DataOutput data = null;
        try {
            long size = contentLength;
            // small bodies are buffered in memory, larger ones go straight to a temp file
            if (size < 1024) {
                byteArray = new ByteArrayOutputStream();
                data = new DataOutputStream(byteArray);
            } else {
                accessFile = createTempFile();
                data = accessFile;
            }
            byte[] buf = new byte[512];
            // Reads at most 512 bytes at a time; a -1 at end of stream stops the loop. For 1300
            // bytes, the reads return 512, 512 and 276, leaving size at 0.
            while (contentLength >= 0 && size > 0) {
                contentLength = bodyStream.read(buf, 0, (int) Math.min(size, 512));
                size -= contentLength;
                if (contentLength > 0) {
                    data.write(buf, 0, contentLength);
                }
            }
            if (bodyStream != null) {
                bodyStream.close();
            }
            // If the fileName header is missing, string concatenation puts "null" into the key.
            String key = "temp_" + d() + "_U2B1ie6jYz_" + parsedRequest.getHeaders().get("fileName");
            if (byteArray != null) {
                String fileName = writeBufferToFile(ByteBuffer.wrap(byteArray.toByteArray(), 0, byteArray.size()), 0, byteArray.size());
                formData.put(key, fileName);
            } else {
                formData.put(key, tempFilePath);
            }
        } finally {
            NanoHTTPD.f(accessFile);
        }
    }

    /**
     * Splits on '&' and cuts each token at its first '='. Keys are trimmed but values are not, and
     * a token without '=' gets "". Repeated keys accumulate in order: "a=1&b&a=2" gives a =
     * ["1","2"] and b = [""]. The raw string is kept in queryString, and a null input stores "".
     */
    private void parseParameters(String parms, Map<String, List<String>> p) {
        if (parms == null) {
            queryString = "";
            return;
        }
        queryString = parms;
        StringTokenizer st = new StringTokenizer(parms, "&");
        String key;
        String value;
        while (st.hasMoreTokens()) {
            String e = st.nextToken();
            int sep = e.indexOf('=');
            if (sep >= 0) {
                key = NanoHTTPD.a(e.substring(0, sep)).trim();
                value = NanoHTTPD.a(e.substring(sep + 1));
            } else {
                key = NanoHTTPD.a(e).trim();
                value = "";
            }
            List<String> values = p.get(key);
            if (values == null) {
                values = new ArrayList<>();
                p.put(key, values);
            }
            values.add(value);
        }
    }

    /**
     * Fills responseWriter's data from the open file stream in one of three ways: an open-ended
     * range, a bounded or suffix range, or no range. With no range, it either recompresses an
     * image or reads up to MEM_CACHE_BUF. It then sets the status and copies the content headers
     * into extraHeaders.
     */
    private void sendFileRange(Response response, Map<String, String> extraHeaders, String filePath) throws IOException {
        InputStream is = response.p();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        boolean isPartialContent = false;

        String mimeType;
        File file = new File(filePath);
        long fileLength = file.length();
        // A null match leaves mimeType null, and the default application/octet-stream is then used
        // further down.
        ContentInfo info = new ContentInfoUtil().findMatch(filePath);
        if (info != null && info.getContentType() != null) {
            mimeType = info.getContentType().getMimeType();
        } else {
            mimeType = null;
        }
        // Looked up by the exact key "Range" in the request headers map.
        String range = headers.get("Range");
        boolean isHandledPicture = false;
        if (range != null) {
            // Open-ended "bytes=N-". For "bytes=0-" on a 5000-byte file, end becomes 1023, giving
            // "bytes 0-1023/5000". For "bytes=100-" on a 3145728-byte file, the size exceeds
            // RANGE_CACHE_BUF, so end becomes 100+1048576-1 = 1048675.
            if (range.endsWith("-")) {
                // Call to API has not request end flag
                String format = "bytes %s-%s/%s";
                // Stripping "bytes=" and "-" leaves only the start number; a non-numeric value
                // throws NumberFormatException, which process reports as FILE_ILLEGAL_PATH.
                long start = Long.parseLong(range.replace("bytes=", "").replace("bytes=", "").replace("-", ""));
                long end = fileLength - 1;

                if (start == 0) {
                    end = Math.min(1023, end);
                    Log.v("LocalSession" + d(), "pre send " + start + " " + "1024");
                } else {
                    long size = end - start + 1;
                    if (size > RANGE_CACHE_BUF) {
                        Log.v("LocalSession" + d(), "may overflow " + start + " " + end);
                        end = start + RANGE_CACHE_BUF - 1;
                    }
                }
                String contentRange = String.format(format, Long.valueOf(start).toString(), Long.valueOf(end).toString(), fileLength);

                long skipCount = is.skip(start);
                if (skipCount > start) {
                    throw new IllegalStateException("skip error...");
                } else {
                    byte[] byteArray = new byte[1024];
                    int readBytes;
                    int readSize = 0;
                    // Whole 1024-byte chunks are written; the loop stops at the first chunk that
                    // reaches RANGE_CACHE_BUF or passes end, which is after one chunk when start
                    // is 0.
                    while ((readBytes = is.read(byteArray)) != -1) {
                        baos.write(byteArray, 0, readBytes);
                        readSize += readBytes;
                        if (readSize >= RANGE_CACHE_BUF || readSize + start > end) {
                            Log.v("LocalSession" + d(), "read end. total len " + readSize);
                            break;
                        }
                    }
                    extraHeaders.put("Content-Range", contentRange);
                    responseWriter.setData(baos.toByteArray());
                }
            } else {
                // Bounded "bytes=a-b" or suffix "bytes=-N". On a 5000-byte file, "bytes=-500"
                // gives 4500-4999 and "bytes=200-299" gives 100 bytes; spans above RANGE_CACHE_BUF
                // are cut to 1 MiB from "from".
                range = range.replace("bytes=", "").replace("bytes=", "");
                String format = "bytes %s-%s/%s";
                String[] split = range.split("-");
                // A suffix range "bytes=-N" asks for the last N bytes.
                long from = split[0].isEmpty() ? Math.max(0, fileLength - Long.parseLong(split[1])) : Long.parseLong(split[0]);
                long to = split[0].isEmpty() ? fileLength - 1 : Long.parseLong(split[1]);
                long size = to - from + 1;
                if (size > RANGE_CACHE_BUF) {
                    Log.v("LocalSession" + d(), "may overflow " + from + " " + to);
                    to = from + RANGE_CACHE_BUF - 1;
                }
                String contentRange = String.format(format, Long.valueOf(from).toString(), Long.valueOf(to).toString(), fileLength);

                long skipCount = is.skip(from);
                if (skipCount > from) {
                    throw new IllegalStateException("skip error...");
                } else {
                    long readSize = to - from + 1;
                    // Longer spans are read in 1024-byte chunks, and the last chunk is trimmed to
                    // the exact length. For readSize 2500, two full chunks reach 2048; the third
                    // brings the total to 3072, so 1024-(3072-2500) = 452 bytes of it are kept.
                    if (readSize > 1024) {
                        byte[] byteArray = new byte[1024];
                        int readBytes;
                        int readSize2 = 0;
                        while ((readBytes = is.read(byteArray)) != -1) {
                            readSize2 += readBytes;
                            if (readSize2 >= readSize) {
                                baos.write(byteArray, 0, (int) (readBytes - (readSize2 - readSize)));
                                break;
                            } else {
                                baos.write(byteArray, 0, readBytes);
                            }
                        }
                    } else {
                        // Short spans use one exact-size buffer, filled until complete or end of
                        // stream.
                        int size2 = (int) readSize;
                        byte[] byteArray = new byte[size2];
                        int writeSize = 0;
                        do {
                            int readBytes = is.read(byteArray, writeSize, size2 - writeSize);
                            if (readBytes < 0) {
                                break;
                            }
                            baos.write(byteArray, writeSize, readBytes);
                            writeSize += readBytes;
                        } while (writeSize < size2);
                    }
                    extraHeaders.put("Content-Range", contentRange);
                    responseWriter.setData(baos.toByteArray());
                }
            }
            // Any request with a Range header is answered as partial content.
            isPartialContent = true;
        } else {
            // && binds tighter than ||: images over 128 KiB, and HEIC/HEIF files of any size, try
            // recompression first.
            if (isImagePath(filePath) && fileLength > PICTURE_SIZE_THRESHOLD
                    || isHeicPath(filePath)) {
                isHandledPicture = handlePicture(response, file, baos, extraHeaders);
                if (isHandledPicture) {
                    responseWriter.setData(baos.toByteArray());
                }
            }
            // Reads the file into memory up to MEM_CACHE_BUF. A 1 MiB file is read whole and
            // answered with OK and no Content-Range. A 20 MiB file gets end = 15728639 and stops
            // reading at 15728640 bytes, with Content-Range and partial content. A file of exactly
            // 15 MiB also reaches the cap and is marked partial.
            if (!isHandledPicture) {
                String format = "bytes %s-%s/%s";
                // Call to API has not request end flag
                long end;
                if (fileLength <= MEM_CACHE_BUF) {
                    end = fileLength - 1;
                } else {
                    end = MEM_CACHE_BUF;
                }
                long size = end - 0 + 1;
                if (size > MEM_CACHE_BUF) {
                    Log.v("LocalSession" + d(), "may overflow " + 0 + " " + end);
                    end = MEM_CACHE_BUF - 1;
                }
                String contentRange = String.format(format, Long.valueOf(0).toString(), Long.valueOf(end).toString(), fileLength);

                long skipCount = is.skip(0);
                if (skipCount > 0) {
                    throw new IllegalStateException("skip error...");
                } else {
                    byte[] byteArray = new byte[1024];
                    int readBytes;
                    int readSize = 0;
                    while ((readBytes = is.read(byteArray)) != -1) {
                        baos.write(byteArray, 0, readBytes);
                        readSize += readBytes;
                        if (readSize >= MEM_CACHE_BUF) {
                            extraHeaders.put("Content-Range", contentRange);
                            isPartialContent = true;
                            Log.v("LocalSession" + d(), "may overflow. break. total len " + readSize);
                            break;
                        }
                    }
                    responseWriter.setData(baos.toByteArray());
                }
            }
        }

        // Partial content when a Range header was served or the 15 MiB cap was hit; otherwise OK.
        if (isPartialContent) {
            response.K0(Status.PARTIAL_CONTENT);
        } else {
            response.K0(Status.OK);
        }
        // A recompressed picture already put its own Content-Type in handlePicture, so it is not
        // replaced here.
        if (!isHandledPicture) {
            if (mimeType != null) {
                extraHeaders.put("Content-Type", mimeType);
            } else {
                // Default binary type
                extraHeaders.put("Content-Type", "application/octet-stream");
            }
        }
        // Both values come from the file response built by buildDownloadResponse.
        extraHeaders.put("Content-Disposition", response.v("Content-Disposition"));
        extraHeaders.put("Accept-Ranges", response.v("Accept-Ranges"));
        baos.flush();
        baos.close();
        // Closes the file stream; process also closes the response in its finally block.
        if (is != null) {
            is.close();
        }
    }

    /**
     * Appends the text after the last dot, case kept: "_sample.jpg" gives "image/jpg", "a.PNG"
     * gives "image/PNG", "photo" gives "image/photo", and an empty path or one ending in '.' gives
     * null.
     */
    public static String guessImageMime(String filePath) {
        String mime = "image/";
        int pos = filePath.lastIndexOf('.') + 1;
        if (pos >= filePath.length()) return null; // empty path or nothing after the last dot
        else return mime + filePath.substring(pos);
    }

    /**
     * Opens a new managed file read-write and records its name in tempFilePath for saveUpload;
     * failures are rethrown as Error.
     */
    private RandomAccessFile createTempFile() {
        RandomAccessFile accessFile;
        try {
            ManagedFile file = fileStore.createFile(null);
            tempFilePath = file.getName();
            accessFile = new RandomAccessFile(file.getName(), "rw");
        } catch (Exception e) {
            throw new Error(e);
        }
        return accessFile;
    }

    /**
     * Errors are replied with HTTP status OK and a JSON ResponseCode (illegal path, missing file,
     * internal error). Success streams the file as application/octet-stream with its length,
     * "Accept-Ranges: bytes" and a UTF-8 filename* disposition.
     */
    private Response buildDownloadResponse(String path) {
        Response response;
        if (path == null || path.isEmpty()) {
            Log.e("LocalSession" + d(), "downloadFile illegal path.");
            response = Response.d0(Status.OK, "application/json;charset=UTF-8",
                    GsonUtils.toJson(new ResponseObj<>(ResponseCode.FILE_ILLEGAL_PATH)));
        } else {
            File file = new File(path);
            if (!file.exists()) {
                response = Response.d0(Status.OK, "application/json;charset=UTF-8",
                        GsonUtils.toJson(new ResponseObj<>(ResponseCode.DOWNLOAD_FILE_NOT_EXIST)));
            } else {
                Status status = Status.OK;
                try {
                    InputStream inputStream;
                    String contentDisposition;
                    long fileLength = file.length();
                    Log.v("LocalSession" + d(), d() + ":length--" + fileLength);
                    inputStream = new BufferedInputStream(new FileInputStream(file));
                    // URLEncoder encodes spaces as '+', so "a b.txt" is sent as "a+b.txt".
                    contentDisposition = "attachment;filename*=utf-8''" + URLEncoder.encode(file.getName(), "UTF-8");

                    response = Response.c0(status, "application/octet-stream", inputStream, fileLength);
                    response.l("Accept-Ranges", "bytes");
                    response.l("Content-Disposition", contentDisposition);
                    response.l("length", String.valueOf(fileLength));
                } catch (Exception exp) {
                    exp.printStackTrace();
                    response = Response.d0(Status.OK, "application/json;charset=UTF-8",
                            GsonUtils.toJson(new ResponseObj<>(Status.INTERNAL_ERROR, ResponseCode.ERROR)));
                }
            }
        }
        return response;
    }

    /**
     * Re-encodes an image smaller and writes it to outputStream, returning true only if that
     * happened. The file must be over 128 KiB or HEIC/HEIF, carry an image extension, and decode
     * to a bitmap; otherwise it returns false. A small non-HEIC image only gets an image
     * Content-Type.
     */
    public static boolean handlePicture(Response response, File file, ByteArrayOutputStream outputStream,
                                        Map<String, String> extraHeaders) {
        long startTime = System.currentTimeMillis();
        boolean isHandledPicture = false;
        if (file.length() > PICTURE_SIZE_THRESHOLD
                || isHeicPath(file.getAbsolutePath())) {
            isHandledPicture = isImagePath(file.getAbsolutePath());
            if (isHandledPicture) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap == null) {
                    isHandledPicture = false;
                } else {
                    Log.v("LocalSession", "compress origin " + bitmap.getWidth() + "x" + bitmap.getHeight() + " "
                            + (file.length() * 1f / 1024f / 1024f) + "mb");
                    String newPostFix = "_sample.jpg";
                    int level = 2;
                    int quality = 90;
                    // Alpha bitmaps are written as PNG, the rest as JPEG; Android ignores quality
                    // for PNG.
                    do {
                        bitmap = scaleBitmap(bitmap, level);
                        outputStream.reset();
                        if (bitmap.hasAlpha()) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, quality, outputStream);
                            newPostFix = "_sample.png";
                        } else {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
                        }
                        Log.d("LocalSession", "compress level" + level + " quality " + quality + '\n'
                                + "result " + bitmap.getWidth() + "x" + bitmap.getHeight() + " "
                                + (outputStream.size() * 1f / 1024f / 1024f) + "mb");
                        Log.d("LocalSession", "compress cost time " + (System.currentTimeMillis() - startTime));
                        // Levels and qualities run 2/90, then 4/80. After the second pass level is
                        // 8, so the loop ends after at most two passes even if the output is still
                        // over 128 KiB.
                        if (level <= 2) level = 4;
                        else if (level == 4) level = 8;
                        quality -= 10;
                        quality = Math.max(quality, 70);
                    } while (outputStream.size() > PICTURE_SIZE_THRESHOLD && level <= 4);
                    // scaleBitmap recycles each bitmap it replaces, so only the last one needs
                    // recycling here.
                    bitmap.recycle();
                    try {
                        String reserved = file.getName();
                        // Everything before the last dot is kept and the suffix is added:
                        // "IMG_1.heic" becomes "IMG_1_sample.jpg", or "_sample.png" for alpha
                        // images. A name without a dot would make substring throw.
                        reserved = reserved.substring(0, reserved.lastIndexOf('.')) + newPostFix;
                        // The "length" header is replaced with the compressed size.
                        response.l("length", String.valueOf(outputStream.size()));
                        extraHeaders.put("Content-Type", guessImageMime(newPostFix));
                        extraHeaders.put("Content-Disposition",
                                "attachment;filename*=utf-8''" + URLEncoder.encode(reserved, "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if (isImagePath(file.getAbsolutePath())) {
            extraHeaders.put("Content-Type", guessImageMime(file.getAbsolutePath()));
        }
        Log.d("LocalSession", "handlePicture cost time " + (System.currentTimeMillis() - startTime));
        return isHandledPicture;
    }

    private static boolean isHeicPath(String filePath) {
        String lowerPath = filePath.toLowerCase(Locale.ROOT);
        return lowerPath.endsWith(".heic") || lowerPath.endsWith(".heif");
    }

    /**
     * Case-insensitive extension check; HEIC and HEIF count as images too, so they pass both
     * checks in handlePicture.
     */
    private static boolean isImagePath(String filePath) {
        String lowerPath = filePath.toLowerCase(Locale.ROOT);
        return lowerPath.endsWith(".png")
                || lowerPath.endsWith(".jpeg")
                || lowerPath.endsWith(".jpg")
                || lowerPath.endsWith(".bmp")
                || lowerPath.endsWith(".gif")
                || lowerPath.endsWith(".webp")
                || lowerPath.endsWith(".heic")
                || lowerPath.endsWith(".heif");
    }

    /**
     * Shrinks the bitmap to fit a pixel budget of 3686400/level, with level capped at 7, keeping
     * the aspect ratio. At level 2 a 4000x3000 image (12,000,000 px) gets scale
     * sqrt(1843200/12000000) ≈ 0.392 and becomes 1567x1175. A bitmap already within budget is
     * returned as is and not recycled.
     */
    private static Bitmap scaleBitmap(Bitmap origin, int level) {

        if (level > 7) {
            level = 7;
        }

        int width = origin.getWidth();
        int height = origin.getHeight();
        int totalPixel = width * height;
        float scale = 1;
        int targetRefPixel = 3686400 / level;
        if (totalPixel > targetRefPixel) {
            scale = (float) Math.sqrt(3686400f / level / totalPixel);
        }
        if (scale < 1) {
            Bitmap result = Bitmap.createScaledBitmap(origin, (int) (origin.getWidth() * scale), (int) (origin.getHeight() * scale), false);
            origin.recycle();
            return result;
        }
        return origin;
    }

    /**
     * Writes the whole body to a part file in the temp directory and maps a key built from md5 and
     * fileName to its path. md5 "abc" with partNumber "3" gives
     * "uploadU2B1ie6jYzabcU2B1ie6jYz3.tmp". An existing file of that name is truncated, and a file
     * store that is not a ServiceDescriptorImpl fails the cast.
     */
    private void saveUploadPart() throws IOException {
        Map<String, String> headers = parsedRequest.getHeaders();
        String parent = ((ServiceDescriptorImpl) fileStore).getTempDirPath();
        String md5 = parsedRequest.getMd5();
        String fileName = headers.get("fileName");
        String partNumber = headers.get("partNumber");
        File tempFolder = new File(parent);
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        String partFileName = "uploadU2B1ie6jYz" + md5 + "U2B1ie6jYz" + partNumber + ".tmp";
        // getName() differs from the whole string whenever md5 or partNumber contains a path
        // separator, so such names are rejected before any file is opened.
        if (!partFileName.equals(new File(partFileName).getName())) {
            throw new IOException("invalid part file name");
        }
        File partFile = new File(tempFolder, partFileName);
        FileOutputStream fileOutputStream = new FileOutputStream(partFile);
        byte[] buf = new byte[1024];
        int len;
        while ((len = bodyStream.read(buf)) != -1) {
            fileOutputStream.write(buf, 0, len);
        }
        fileOutputStream.flush();
        fileOutputStream.close();
        bodyStream.close();
        formData.put("uploadU2B1ie6jYz" + md5 + "U2B1ie6jYz" + fileName, partFile.getPath());
    }

    /**
     * 128 KiB picture threshold, 15 MiB cap for a read without a range, 1 MiB cap per range reply.
     */
    private static final long PICTURE_SIZE_THRESHOLD = 1024 * 128;
    private static final long MEM_CACHE_BUF = 1024 * 1024 * 15;
    private static final long RANGE_CACHE_BUF = 1024 * 1024;

    /**
     * A result of -1 from the factory is reported by buildPortResult as "invalid port".
     */
    private Response buildPortResponse() {
        return buildPortResult(sessionFactory.getCount(5000L, 0, 2), "port");
    }

    private Response buildDetectPortResponse() {
        return buildPortResult(sessionFactory.getTotal(5000L, 0, 2), "detectPort");
    }

    /**
     * On success, reads params.webhash from the postData JSON and replies with outParams
     * {resultKey: result}; the hash is stored on the factory only after the reply is built.
     * Missing JSON keys give an INTERNAL_ERROR reply. The body goes straight into responseWriter,
     * so this needs process to have created it.
     */
    private Response buildPortResult(int result, String resultKey) {
        Response response;
        if (result == -1) {
            Log.e("LocalSession" + d(), "invalid port");
            response = ResponseObj.newPresetResponse(Status.INTERNAL_ERROR, "invalid port");
        } else {
            try {
                JSONObject tmp = new JSONObject(formData.get("postData"));
                JSONObject inParams = tmp.getJSONObject("params");
                String hash = inParams.getString("webhash");
                CallServiceResponse serviceResponse = new CallServiceResponse();
                Map<String, Object> params = new HashMap<>();
                params.put(resultKey, result);
                serviceResponse.setOutParams(params);
                serviceResponse.setServiceId(100001);
                response = ResponseObj.newPresetResponse(Status.OK,
                        Status.OK.getDescription(),
                        serviceResponse);
                sessionFactory.putLong(hash, 5000L);
            } catch (JSONException e) {
                e.printStackTrace();
                response = ResponseObj.newPresetResponse(Status.INTERNAL_ERROR, "post data error. " + e.getMessage());
            }
        }
        responseWriter.setBody(response.q());
        return response;
    }

    /**
     * Returns fixed OK replies with a service id per type; VERSION also reports a version string
     * and HEIF support. process passes only the three named types, so the default branch is not
     * reached from it.
     */
    private Response buildPresetResponse(LoadType loadType) {
        Response r;
        CallServiceResponse serviceResponse = new CallServiceResponse();
        switch (loadType) {
            case KEEP_CONNECT:
                serviceResponse.setServiceId(100003);
                r = ResponseObj.newPresetResponse(Status.OK, Status.OK.getDescription(), serviceResponse);
                break;
            case STOP_CONNECT:
                serviceResponse.setServiceId(100004);
                r = ResponseObj.newPresetResponse(Status.OK, Status.OK.getDescription(), serviceResponse);
                break;
            case VERSION:
                serviceResponse.setServiceId(100005);
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("version", "14.1.18-beta-1-SNAPSHOT");
                resultMap.put("isSupportHeif", true);
                serviceResponse.setOutParams(resultMap);
                r = ResponseObj.newPresetResponse(Status.OK, Status.OK.getDescription(), serviceResponse);
                break;
            default:
                r = ResponseObj.newPresetResponse(Status.OK, Status.OK.getDescription(), serviceResponse);
                break;
        }
        return r;
    }

    public LoadType getLoadType() {
        return loadType;
    }
}
