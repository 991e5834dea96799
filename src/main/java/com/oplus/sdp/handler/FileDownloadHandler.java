/*
 * Serves GET downloads of a local file named by the first "path" parameter. The path is normalized
 * first and must exist. If a "thumbnail" parameter parses to a size, a PNG thumbnail is sent
 * instead of the file. Otherwise buildRangeResponse streams the file, honouring an HTTP Range
 * header unless the session is a LocalSession. Most failures are reported as JSON ResponseObj
 * codes under Status.OK.
 */
package com.oplus.sdp.handler;

import android.text.TextUtils;
import android.util.Log;

import com.oplus.sdp.https.LocalSession;
import com.oplus.sdp.json.GsonUtils;
import com.oplus.sdp.util2.PathNormalizer;
import com.oplus.services.httpserver.def.ResponseCode;
import com.oplus.services.httpserver.def.ResponseObj;
import com.oplus.services.httpserver.protocols.HttpSession;
import com.oplus.services.httpserver.protocols.request.Method;
import com.oplus.services.httpserver.protocols.response.Response;
import com.oplus.services.httpserver.protocols.response.Status;
import com.oplus.services.util.MediaThumbnailUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Objects;

public class FileDownloadHandler extends ContextHandler {

    /**
     * Only the first value of "path" is checked. getParameters() must be non-null here, since it
     * is dereferenced directly.
     */
    private boolean hasPath(HttpSession httpRequest) {
        List<String> paths = (List)httpRequest.getParameters().getOrDefault("path", null);
        if (paths == null || paths.isEmpty() || TextUtils.isEmpty(paths.get(0))) {
            Log.d(logTag(httpRequest.d()), "check params fail, path is empty");
            return false;
        }
        return true;
    }

    private Response handleDownload(HttpSession httpRequest) {
        String downLoadPath = "";
        try {
            // If normalize throws IllegalArgumentException, downLoadPath stays empty, so the
            // request takes the illegal-path branch below.
            downLoadPath = PathNormalizer.normalize((String) ((List) httpRequest.getParameters().get("path")).get(0));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (downLoadPath.isEmpty()) {
            Log.e(logTag(httpRequest.d()), "downloadFile illegal path.");
            Log.v(logTag(httpRequest.d()), "path:" + ((List)httpRequest.getParameters().get("path")).get(0));
            return Response.d0(Status.OK, "application/json;charset=UTF-8", GsonUtils.toJson(
                    new ResponseObj<>(ResponseCode.FILE_ILLEGAL_PATH)));
        }
        String thumbnail = getThumbnailParam(httpRequest);
        Log.v(logTag(httpRequest.d()), "downloadFile:" + downLoadPath + ", thumbnail:"
                + (Objects.isNull(thumbnail) ? "null" : thumbnail));
        File file = new File(downLoadPath);
        if (!file.exists()) {
            return Response.d0(Status.OK, "application/json;charset=UTF-8", GsonUtils.toJson(
                    new ResponseObj<>(ResponseCode.DOWNLOAD_FILE_NOT_EXIST)));
        }

        // When a size is parsed, the full file is never sent: empty or null thumbnail bytes yield
        // GET_THUMBNAIL_FAIL instead.
        MediaThumbnailUtils.ThumbnailSize thumbnailSize = MediaThumbnailUtils.parseThumbnailSize(thumbnail);
        if (thumbnailSize != null) {
            byte[] thumbnailBytes = MediaThumbnailUtils.extractThumbnailBytes(downLoadPath, thumbnailSize);
            if (thumbnailBytes != null && thumbnailBytes.length > 0) {
                return Response.h0(Status.OK, "image/png", thumbnailBytes);
            }
            return Response.d0(Status.OK, "application/json;charset=UTF-8", GsonUtils.toJson(
                    new ResponseObj<>(ResponseCode.GET_THUMBNAIL_FAIL)));
        }
        return buildRangeResponse(httpRequest, file);
    }

    private String logTag(String tag) {
        return "FILE-DOWNLOAD-" + tag;
    }

    private String getThumbnailParam(HttpSession httpRequest) {
        List<String> thumbnails = (List) httpRequest.getParameters().getOrDefault("thumbnail", null);
        if (thumbnails != null && !thumbnails.isEmpty() && !TextUtils.isEmpty(thumbnails.get(0))) {
            return thumbnails.get(0);
        }
        return null;
    }

    /**
     * Opens the file as a buffered stream and works out the start offset and byte count from any
     * Range header. It skips to the start and hands the stream to c0 with those headers set. On
     * success the stream is not closed here; it stays with the returned Response.
     */
    private Response buildRangeResponse(HttpSession httpRequest, File file) {
        Status status = Status.OK;
        BufferedInputStream in = null;
        try {
            long length = file.length();
            Log.v("FileDownloadCtrl", "length--" + length);
            in = new BufferedInputStream(new FileInputStream(file));
            long startOffset = 0;
            long contentLength = length;
            String contentRange = null;

            // local sessions get the whole file without range handling
            if (!(httpRequest instanceof LocalSession)) {
                // The header is tried as "range" first, then as "Range".
                String range = (String) httpRequest.c().get("range");
                if (range == null) {
                    range = (String) httpRequest.c().get("Range");
                }
                if (range != null) {
                    // Any Range header makes the status PARTIAL_CONTENT, even one that is later
                    // found unusable and leaves caseType 0.
                    status = Status.PARTIAL_CONTENT;
                }
                int caseType = 0;
                // Examples on a 1000-byte file: "bytes=-500" is a suffix range giving start 500
                // and length 500. "bytes=200-" gives start 200 and length 800. "bytes=200-299" is
                // caseType 2 with length 299-200+1 = 100.
                if (range != null && range.trim().length() > 0 && !"null".equals(range) && range.contains("-")) {
                    String bytes = range.replaceAll("bytes=", "");
                    if (bytes.startsWith("-")) {
                        caseType = 1;
                        // Math.max clamps a suffix longer than the file, so "bytes=-5000" on 1000
                        // bytes starts at 0.
                        startOffset = Math.max(0, length - Long.parseLong(bytes.substring(1)));
                        contentLength = length - startOffset;
                    } else {
                        startOffset = Long.parseLong(bytes.substring(0, bytes.indexOf("-")));
                        if (bytes.endsWith("-")) {
                            caseType = 1;
                            contentLength = length - startOffset;
                        } else {
                            caseType = 2;
                            long endOffset = Long.parseLong(bytes.substring(bytes.indexOf("-") + 1));
                            contentLength = endOffset - startOffset + 1L;
                        }
                    }
                }
                // An end before the start, or a start past the end, would give a negative count,
                // so it is clamped to 0.
                if (contentLength < 0) {
                    contentLength = 0;
                }
                Log.v(logTag(httpRequest.d()), " startOffset:" + startOffset
                        + ", contentLength:" + contentLength + ", rangeSwitch:" + caseType);

                if (caseType == 1) {
                    contentRange = "bytes " + Long.valueOf(startOffset).toString() + "-"
                            + Long.valueOf(length - 1).toString() + "/" + length;
                    // skip may move fewer bytes than asked; only a result larger than startOffset
                    // is treated as an error.
                    long skip = in.skip(startOffset);
                    if (skip > startOffset) {
                        throw new IllegalStateException("skip error...");
                    }
                } else if (caseType == 2) {
                    // The header text is reused with '=' turned into a space, so "bytes=200-299"
                    // becomes "bytes 200-299/1000".
                    contentRange = range.replace("=", " ") + "/" + Long.valueOf(length).toString();
                    long skip = in.skip(startOffset);
                    if (skip > startOffset) {
                        throw new IllegalStateException("skip error...");
                    }
                } else {
                    // With no usable range, the whole file is sent and Content-Range still spans 0
                    // to length-1.
                    contentRange = "bytes 0-" + (length - 1) + "/" + length;
                }
                Log.v(logTag(httpRequest.d()), " contentRange:" + contentRange);
            }

            String fileName = file.getName();
            // The name is sent in the RFC 5987 filename* form with UTF-8 percent-encoding, so
            // non-ASCII names survive the header.
            String attachment = "attachment;filename*=utf-8''" + URLEncoder.encode(fileName, "UTF-8");
            Response res = Response.c0(status, "application/octet-stream", in, contentLength);
            res.l("Accept-Ranges", "bytes");
            res.l("Content-Disposition", attachment);
            // The "length" header always carries the full file size, while the body length passed
            // to c0 is contentLength.
            res.l("length", String.valueOf(length));
            if (contentRange != null && !contentRange.isEmpty()) {
                res.l("Content-Range", contentRange);
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            return Response.d0(Status.OK, "application/json;charset=UTF-8", GsonUtils.toJson(
                    new ResponseObj<>(Status.INTERNAL_ERROR, ResponseCode.ERROR)));
        }
    }

    @Override
    public Response handle(HttpSession httpRequest) {
        if (httpRequest.getMethod() != Method.GET) {
            return ResponseObj.newPresetResponse(Status.NOT_FOUND);
        }
        if (!hasPath(httpRequest)) {
            return ResponseObj.newPresetResponse(Status.BAD_REQUEST);
        }
        return handleDownload(httpRequest);
    }
}
