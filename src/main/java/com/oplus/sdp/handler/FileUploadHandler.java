/*
 * Receives files in POST multipart requests that carry an md5 parameter, checks each file's MD5,
 * moves it to a destination built from request parameters and asks the media scanner to index it.
 * A whole upload takes the file entry whose key contains the U2B1ie6jYz separator, checks its
 * temporary file against the md5 parameter and moves it into place. A part upload from a
 * LocalSession in PART_UPLOAD mode instead appends each chunk to a growing file under the service
 * root path. It answers with the bytes stored so far until that file reaches the fileSize header,
 * then checks and moves it the same way. Both paths use resolveTargetPath for the destination and
 * scanMediaFile, which uses the appContext set through setContext. Path, MD5 and move failures
 * come back as HTTP 200 with a JSON ResponseObj whose code names the failure, while malformed
 * requests get preset error statuses.
 */
package com.oplus.sdp.handler;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.oplus.sdp.https.LocalSession;
import com.oplus.sdp.httpserver.ServiceDescriptorImpl;
import com.oplus.sdp.json.GsonUtils;
import com.oplus.sdp.util2.Md5Utils;
import com.oplus.sdp.util2.PathNormalizer;
import com.oplus.services.httpserver.def.QueryFileResponse;
import com.oplus.services.httpserver.def.ResponseCode;
import com.oplus.services.httpserver.def.ResponseObj;
import com.oplus.services.httpserver.def.UploadFileResponse;
import com.oplus.services.httpserver.protocols.HttpSession;
import com.oplus.services.httpserver.protocols.LoadType;
import com.oplus.services.httpserver.protocols.request.Method;
import com.oplus.services.httpserver.protocols.response.Response;
import com.oplus.services.httpserver.protocols.response.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Adds no fields; per-request data comes only from the HttpSession passed to each method.
 */
public class FileUploadHandler extends ContextHandler {
    /**
     * Accepts a files-map key only when splitting on U2B1ie6jYz gives a second segment that is a
     * plain name. For "xU2B1ie6jYzphoto.jpg" the segments are "x" and "photo.jpg", so it passes. A
     * key without the separator, or ending with it (split drops the empty tail), has one segment
     * and fails, and empty or null input fails at once.
     */
    private boolean isValidFileName(String input) {
        if (TextUtils.isEmpty(input))
            return false;
        String[] parts = input.split("U2B1ie6jYz");
        if (parts.length < 2)
            return false;
        return isPlainName(parts[1]);
    }

    /**
     * Keeps a name usable as one path segment: rejects null or empty, any forward or back slash,
     * and exactly "." or "..", while names that only contain dots, such as "a..b", pass.
     */
    private static boolean isPlainName(String name) {
        return !TextUtils.isEmpty(name)
                && !name.contains("/")
                && !name.contains("\\")
                && !name.equals(".")
                && !name.equals("..");
    }

    /**
     * Only checks that the md5 parameter has at least one value; the value itself is compared
     * later, and handleFileUpload reads the first one relying on this check.
     */
    private boolean hasMd5Param(HttpSession session) {
        List<String> md5List = session.getParameters().getOrDefault(
                "md5", null);
        if (md5List == null || md5List.isEmpty()) {
            Log.e(
                    logTag(session.getRequestId()),
                    String.format("check params failed, md5 is null")
            );
            return false;
        }
        return true;
    }

    /**
     * Returns the last key, in the map's iteration order, that contains the separator. A non-empty
     * map with no such key gives "" and a null or empty map gives null, and both then fail
     * isValidFileName.
     */
    private String findFileNameKey(HttpSession session) {
        Map<String, String> fileMap = session.getFiles();
        if (fileMap != null && !fileMap.isEmpty()) {
            String fileName = "";
            for (String key : fileMap.keySet()) {
                if (key.contains("U2B1ie6jYz")) {
                    fileName = key;
                }
            }
            return fileName;
        }
        return null;
    }

    /**
     * Builds the destination file path from the first value of targetPath (LocalSession) or path
     * (any other session) and the first value of pathType. A non-empty path is normalized, and an
     * empty normalization result throws IllegalArgumentException. With pathType "relative",
     * matched case-sensitively, the file goes under the public Downloads directory. Any other
     * pathType, or a failed directory creation there, joins the normalized path and fileName with
     * one slash between them.
     */
    private String resolveTargetPath(HttpSession session, String fileName)
            throws IllegalArgumentException {
        List<String> localPathList = session instanceof LocalSession ?
                session.getParameters().getOrDefault(
                        "targetPath",
                        null
                ) : session.getParameters().getOrDefault(
                        "path",
                        null
                );
        String localPath = null;
        if (localPathList != null && localPathList.size() > 0) {
            localPath = localPathList.get(0);
        }

        List<String> pathTypeList = session.getParameters().getOrDefault(
                "pathType",
                null
        );
        String pathType = null;
        if (pathTypeList != null && pathTypeList.size() > 0) {
            pathType = pathTypeList.get(0);
        }
        if (TextUtils.isEmpty(localPath)) { // 没设置保存路径则强制使用相对路径
            pathType = "relative";
        }
        String path = "";
        if (!TextUtils.isEmpty(localPath)) {
            path = PathNormalizer.normalize(localPath);
            // A non-empty input that normalizes to "" is rejected here; both callers catch the
            // exception and answer FILE_ILLEGAL_PATH.
            if (path.equals("")) {
                Log.v(
                        logTag(session.getRequestId()),
                        "get path failed: " + localPath
                );
                throw new IllegalArgumentException();
            }
        }
        String newPathPublic = null;
        // Example: with no path given, path stays "" and pathType is forced to "relative", so
        // buildDownloadPath returns the Downloads directory, then "/", then e.g. "photo.jpg".
        if (pathType != null && pathType.equals("relative")) {
            newPathPublic = buildDownloadPath(session, path, fileName);
        }
        // buildDownloadPath returns null when it cannot create the directory, so that case falls
        // through to the plain path join below.
        if (!TextUtils.isEmpty(newPathPublic)) {
            return newPathPublic;
        }
        if (!path.endsWith("/")) {
            return path + "/" + fileName;
        }
        return path + fileName;
    }

    /**
     * Reads the header stored under the lowercase key "content-type" and lowercases its value with
     * Locale.ENGLISH, so "Multipart/Form-Data; boundary=x" still matches and no locale-specific
     * case rules interfere.
     */
    private boolean isMultipart(HttpSession session) {
        String contentType = session.getHeaders().getOrDefault("content-type", null);
        return contentType != null && contentType.toLowerCase(Locale.ENGLISH)
                .startsWith("multipart/");
    }

    /**
     * Checks run in a fixed order: POST method, multipart body, md5 parameter, then the choice
     * between part and whole upload, so part uploads must also pass the multipart and md5 checks.
     * Any other method gets NOT_FOUND; the other failures get BAD_REQUEST.
     */
    @Override
    public Response handle(HttpSession session) {
        if (session.getMethod() != Method.POST) {
            return ResponseObj.newPresetResponse(Status.NOT_FOUND);
        }
        final String[] fileName;
        if (!isMultipart(session)) { // 暂不考虑随意内容类型的上传
            Log.d(
                    logTag(session.getRequestId()),
                    String.format("upload file failed, multipart/form-data needed")
            );
            return ResponseObj.newPresetResponse(Status.BAD_REQUEST);
        }
        if (!hasMd5Param(session)) {
            Log.d(
                    logTag(session.getRequestId()),
                    "upload file failed, check params fail"
            );
            return ResponseObj.newPresetResponse(Status.BAD_REQUEST);
        }
        // Only a LocalSession can select part upload; every other session type takes the
        // whole-file path below.
        if (session instanceof LocalSession &&
                ((LocalSession) session).getLoadType() == LoadType.PART_UPLOAD) { // 判断是否为分片上传
            return handlePartUpload(session);
        }
        // The chosen key must hold a plain file name after the separator, which handleFileUpload
        // then extracts.
        fileName = new String[]{findFileNameKey(session)};
        if (!isValidFileName(fileName[0])) {
            Log.d(
                    logTag(session.getRequestId()),
                    "upload file failed, invalid filename."
            );
            Log.v(
                    logTag(session.getRequestId()),
                    "upload file failed, invalid filename:" + fileName[0]
            );
            return ResponseObj.newPresetResponse(Status.BAD_REQUEST);
        }
        return handleFileUpload(session, fileName[0]);
    }

    /**
     * 分片上传
     */
    private Response handlePartUpload(HttpSession session) {
        // Each request carries one chunk, which is appended to a root-directory file named
        // "FileUploadCtrl", md5, partNumber and fileName joined by the separator. The reply
        // reports progress until that file reaches fileSize. Example: fileSize 3000 sent as chunks
        // of 1024, 1024 and 952 bytes answers with 1024, then 2048, then checks the MD5 and moves
        // the 3000-byte file.
        final String[] fileName = new String[1];// 文件名字
        final long[] partialSize = new long[1];
        fileName[0] = session.getHeaders().get("fileName");
        if (TextUtils.isEmpty(fileName[0])) { // 文件名没传过来则返回BAD_REQUEST
            return ResponseObj.newPresetResponse(Status.BAD_REQUEST);
        }
        // The header name becomes part of an on-disk file name and of the final path, so it must
        // be a single plain segment.
        if (!isPlainName(fileName[0])) {
            return ResponseObj.newPresetResponse(Status.BAD_REQUEST);
        }
        if (TextUtils.isEmpty(session.getHeaders().get("currentSize"))) { // 分片的时候没传currentSize参数
            return ResponseObj.newPresetResponse(Status.BAD_REQUEST);
        }
        // Long.parseLong throws NumberFormatException on non-numeric text, and this method does
        // not catch it.
        partialSize[0] = Long.parseLong(session.getHeaders().get("currentSize")); // 当前分片的大小
        // The chunk's temporary path is split on the separator, and segment 2 without ".tmp" is
        // the part number. For "/tmp/aU2B1ie6jYzbU2B1ie6jYz3.tmp" that gives "3", while a path
        // with fewer than three segments throws ArrayIndexOutOfBoundsException.
        final String partNumFileName = session.getFiles().values().stream().findFirst().get(); // 获取临时文件的路径
        final String partNumber = partNumFileName.split(
                "U2B1ie6jYz")[2].replace(".tmp", "");
        Log.v("FileUploadCtrl", "partNumber-----" + partNumber);
        final boolean[] partFound = {false};
        File partialFileTmp = new File(partNumFileName); // 本次上传的临时文件
        final File[] partialFile = {null};
        // Key and value are each taken from the first entry of the same files map; the key's
        // segment 1 is the expected MD5 and segment 2 the part number used for lookup.
        final String key = session.getFiles().keySet().stream().findFirst().get();
        String md5 = key.split("U2B1ie6jYz")[1];
        String partNum = key.split("U2B1ie6jYz")[2]; // 当前分片的编号
        // Both values become parts of a file name in the root directory, so each must be a plain
        // segment.
        if (!isPlainName(md5) || !isPlainName(partNumber)) {
            return ResponseObj.newPresetResponse(Status.BAD_REQUEST);
        }
        // Matches any root-directory entry whose name contains both the md5 and the part number as
        // substrings, anywhere in the name.
        FilenameFilter filter = (dir, name) -> matchesPart(md5, partNum, dir, name);
        // The root path comes from the session's ServiceDescriptorImpl and is created when
        // missing, before it is listed.
        File filedic = new File(((ServiceDescriptorImpl) session.getServiceDescriptor()).getRootPath()); // 目录下文件夹是否存在，否则创建
        if (!filedic.exists()) {
            filedic.mkdirs();
        }
        // A matching file means earlier chunks were stored, so this chunk is appended to it;
        // otherwise a new name is built for the first chunk.
        if (filedic.listFiles(filter).length > 0) {
            partialFile[0] = filedic.listFiles(filter)[0]; // 找到当前分片文件名称
            partFound[0] = true;
        } else {
            partialFile[0] = new File(filedic,
                    "FileUploadCtrlU2B1ie6jYz" + md5 +
                            "U2B1ie6jYz" + partNumber + "U2B1ie6jYz" + fileName[0]);
        }
        // The declared chunk size must equal the received temporary file's length. On mismatch the
        // chunk is discarded before anything is appended, so the stored file stays unchanged.
        if (partialSize[0] != partialFileTmp.length()) { // 文件大小与实际大小不一致
            partialFileTmp.delete(); // 删除当前临时文件
            return ResponseObj.newPresetResponse(Status.BAD_REQUEST);
        }
        FileOutputStream out = null;
        FileInputStream in = null;
        // Both values are read before appending, so a failed copy can report the state before this
        // chunk. splitSize is segment 2 of the stored file's path, which for names built above is
        // its part number when the root path has no separator.
        long currentSyncSize = partialFile[0].length(); // 当前已经同步文件大小
        String splitSize = partialFile[0].getPath().split("U2B1ie6jYz")[2];
        try {
            // Append mode keeps earlier chunks; the chunk is copied in 1024-byte blocks.
            out = new FileOutputStream(partialFile[0], true); // 以追加方式写入
            in = new FileInputStream(partialFileTmp);
            int len = 0;
            byte buffer[] = new byte[1024];
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len); // 文件拷贝进行内容同步
            }
            out.flush();
            out.close();
            in.close();
        } catch (Exception exception) {
            partialFileTmp.delete(); // 删除当前临时文件
            if (partFound[0]) { // 已有分片文件时返回已同步的大小
                Response response = Response.newTextResponse(Status.OK, "application/json;charset=UTF-8",
                        GsonUtils.toJson(
                                new ResponseObj<QueryFileResponse>(ResponseCode.SUCCESS, new QueryFileResponse(splitSize, currentSyncSize, 200))));
                return response;
            }
            return ResponseObj.newPresetResponse(Status.BAD_REQUEST);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        partialFileTmp.delete(); // 删除当前文件
        // Long.parseLong throws NumberFormatException when the fileSize header is missing or not
        // numeric; by then the chunk has already been appended.
        long fileSize = Long.parseLong(session.getHeaders().get("fileSize")); // 获取同步文件总大小
        // A reused file is renamed to the name built from this request's md5, part number and file
        // name; a newly created file already has that name.
        if (partFound[0]) {
            partialFile[0].renameTo(new File(filedic + File.separator + // 重命名同步文件
                    "FileUploadCtrlU2B1ie6jYz" + md5 + "U2B1ie6jYz" +
                            partNumber + "U2B1ie6jYz" + fileName[0]));
        }
        // Listing again finds the file under its current name, whether it was just created, reused
        // or renamed.
        File filePartial = filedic.listFiles(filter)[0];
        if (filePartial.length() < fileSize) { // 已同步大小小于总大小时，返回当前进度继续分片上传
            Log.v("FileUploadCtrl", "文件未上传完成，需要继续分片上传");
            Response response = Response.newTextResponse(Status.OK, "application/json;charset=UTF-8",
                    GsonUtils.toJson(
                            new ResponseObj<QueryFileResponse>(ResponseCode.SUCCESS, new QueryFileResponse(partNumber, filePartial.length(), 200))));
            return response;
        }
        Log.v("FileUploadCtrl", "文件已全部上传，停止上传");
        String finalPath;//最终存放路径
        try {
            // Any exception, including IllegalArgumentException for an unusable path, answers
            // FILE_ILLEGAL_PATH; the assembled file stays in the root directory.
            finalPath = resolveTargetPath(session, fileName[0]);
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d(
                    logTag(session.getRequestId()),
                    "upload file illegal path"
            );
            Response response = Response.newTextResponse(Status.OK, "application/json;charset=UTF-8",
                    GsonUtils.toJson(
                            new ResponseObj<UploadFileResponse>(
                                    ResponseCode.FILE_ILLEGAL_PATH
                            )
                    )
            );
            return response;
        }
        // The assembled file is checked against the md5 segment of the files-map key, not against
        // the md5 request parameter.
        String uploadFileMd5 = Md5Utils.fileMd5(filePartial);
        Log.v(logTag(session.getRequestId()), String.format("upload file[%s] input-md5[%s], after transfer to disk md5[%s]",
                finalPath, md5, uploadFileMd5));
        if (!md5.equals(uploadFileMd5)) { // 校验md5值不通过
            Log.e(logTag(session.getRequestId()), "uploadFile: check md5 fail.");
            // Once the mismatching file is gone, the filter finds nothing, so the next chunk for
            // this md5 starts a new file from zero.
            if (!filePartial.delete()) { // 删除合并后的文件
                Log.e(logTag(session.getRequestId()), String.format(
                        "uploadFile: delete temp file fail.")
                );
                Log.v(logTag(session.getRequestId()), String.format(
                        "file=%s", fileName[0]
                ));
            }
            Response response = Response.newTextResponse(Status.OK, "application/json;charset=UTF-8",
                    GsonUtils.toJson(
                            new ResponseObj<UploadFileResponse>(
                                    ResponseCode.UPLOAD_FILE_MD5_FAIL
                            )
                    )
            );
            return response;
        }
        try {
            // REPLACE_EXISTING overwrites a file already at the destination; no directories are
            // created on this path, so the destination's parent must already exist.
            Files.move(filePartial.toPath(), new File(finalPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException exception) {
            // On failure the assembled file stays in the root directory and UPLOAD_FILE_FAIL is
            // returned.
            exception.printStackTrace();
            Log.e(logTag(session.getRequestId()), "uploadFile: rename temp file fail after delete source file!!!");
            Log.v(logTag(session.getRequestId()), String.format("temp file = [%s], target path [%s]",
                    fileName[0], finalPath));
            Response response = Response.newTextResponse(Status.OK, "application/json;charset=UTF-8",
                    GsonUtils.toJson(
                            new ResponseObj<UploadFileResponse>(
                                    ResponseCode.UPLOAD_FILE_FAIL
                            )
                    )
            );
            return response;
        }
        // The reply names the file, gives the final path as URL-safe Base64 of its UTF-8 bytes,
        // and gives the milliseconds since the session started.
        scanMediaFile(session, appContext, finalPath);
        Log.v(logTag(session.getRequestId()), "uploadFile successful");
        long cost = System.currentTimeMillis() - session.getStartTime();
        Response response = Response.newTextResponse(Status.OK, "application/json;charset=UTF-8",
                GsonUtils.toJson(
                        new ResponseObj<UploadFileResponse>(
                                Status.OK,
                                ResponseCode.SUCCESS,
                                new UploadFileResponse(
                                        fileName[0],
                                        Base64.getUrlEncoder().encodeToString(
                                                finalPath.getBytes(StandardCharsets.UTF_8)
                                        ),
                                        cost
                                )
                        )
                )
        );
        return response;
    }

    /**
     * Asks MediaScannerConnection to index the one moved file, with no MIME type given. Any
     * exception is printed and swallowed, so the upload result does not depend on the scan, whose
     * callback only logs.
     */
    private void scanMediaFile(HttpSession session,
                               Context context,
                               String targetPath) {
        try {
            MediaScannerConnection.scanFile(
                    context,
                    new String[]{targetPath},
                    null,
                    (path, uri) -> {
                        onMediaScanned(session, path, uri);
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefixes each log line with the request id, e.g. "FILE-UPLOAD-42" for id "42", so lines from
     * one request can be grouped.
     */
    private String logTag(String reqId) {
        return "FILE-UPLOAD-" + reqId;
    }

    /**
     * fileName is the validated files-map key: its segment after the separator names the stored
     * file, and its mapped value is the temporary file holding the received bytes. That file must
     * match the md5 parameter before it is moved to the resolved path.
     */
    private Response handleFileUpload(HttpSession session, String fileName) {
        // hasMd5Param has already ensured at least one md5 value; only the first is used.
        String md5 = session.getParameters().get("md5").get(0);
        // isValidFileName already checked this segment, so it is a plain name.
        String nName = fileName.split("U2B1ie6jYz")[1];
        String finalPath;//最终存放路径
        try {
            finalPath = resolveTargetPath(session, nName);
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d(
                    logTag(session.getRequestId()),
                    "upload file illegal path"
            );
            Response response = Response.newTextResponse(Status.OK, "application/json;charset=UTF-8",
                    GsonUtils.toJson(
                            new ResponseObj<>(
                                    ResponseCode.FILE_ILLEGAL_PATH
                            )
                    )
            );
            return response;
        }
        Log.v(
                logTag(session.getRequestId()),
                String.format("upload file[finalPath:%s] [md5:%s]", finalPath, md5)
        );
        String tempFileName = session.getFiles().get(fileName);
        // requireNonNull throws NullPointerException when the key maps to no temporary file path.
        File originFile = new File(Objects.requireNonNull(tempFileName));
        String uploadFileMd5 = Md5Utils.fileMd5(originFile);
        Log.v(
                logTag(session.getRequestId()),
                String.format(
                        "upload file[%s] input-md5[%s], after transfer to disk md5[%s].\ncheck temp file exists %b",
                        finalPath, md5, uploadFileMd5, originFile.exists()
                )
        );
        if (!md5.equals(uploadFileMd5)) {
            Log.e(
                    logTag(session.getRequestId()),
                    "uploadFile: check md5 fail."
            );
            // A mismatching temporary file is removed; a failed delete is only logged.
            if (!originFile.delete()) {
                Log.e(
                        logTag(session.getRequestId()),
                        String.format("uploadFile: delete temp file fail.")
                );
                Log.v(logTag(session.getRequestId()), String.format("file=%s", tempFileName));
            }
            Response response = Response.newTextResponse(Status.OK, "application/json;charset=UTF-8",
                    GsonUtils.toJson(
                            new ResponseObj<>(
                                    ResponseCode.UPLOAD_FILE_MD5_FAIL
                            )
                    )
            );
            return response;
        }
        try {
            File targetFile = new File(finalPath);

            // An existing file at the destination is removed first.
            if (targetFile.exists()) {//同名的文件先删除
                targetFile.delete();
            }
            // createDirectories on the target itself creates any missing parents and the target as
            // an empty directory; the REPLACE_EXISTING move then replaces that empty directory
            // with the file.
            Files.createDirectories(targetFile.toPath());
            Files.move(originFile.toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            Log.v(logTag(session.getRequestId()), originFile.getName() + " exists after move " + originFile.exists());
        } catch (IOException exception) {
            // Any I/O failure in the steps above answers UPLOAD_FILE_FAIL; the temporary file is
            // not deleted here.
            exception.printStackTrace();
            Log.e(
                    logTag(session.getRequestId()),
                    "uploadFile: rename temp file fail after delete source file!!!"
            );
            Log.v(
                    logTag(session.getRequestId()),
                    String.format(
                            "temp file = [%s], target path [%s]",
                            tempFileName,
                            finalPath
                    )
            );
            Response response = Response.newTextResponse(Status.OK, "application/json;charset=UTF-8",
                    GsonUtils.toJson(
                            new ResponseObj<>(
                                    ResponseCode.UPLOAD_FILE_FAIL
                            )
                    )
            );
            return response;
        }
        scanMediaFile(session, appContext, finalPath);
        Log.v(logTag(session.getRequestId()), "uploadFile successful");
        long cost = System.currentTimeMillis() - session.getStartTime();
        // The reply's name is the segment after the separator, not the whole key.
        Response response = Response.newTextResponse(Status.OK, "application/json;charset=UTF-8",
                GsonUtils.toJson(
                        new ResponseObj<UploadFileResponse>(
                                Status.OK,
                                ResponseCode.SUCCESS,
                                new UploadFileResponse(
                                        nName,
                                        Base64.getUrlEncoder().encodeToString(
                                                finalPath.getBytes(StandardCharsets.UTF_8)
                                        ),
                                        cost
                                )
                        )
                )
        );
        return response;
    }

    /**
     * Substring test used by the part-upload filter:
     * "FileUploadCtrlU2B1ie6jYzabcU2B1ie6jYz3U2B1ie6jYzf.bin" matches md5 "abc" with part "3".
     */
    private static boolean matchesPart(String md5, String partNum, File dir, String s) {
        if (s.contains(md5) && s.contains(partNum)) {
            return true;
        }
        return false;
    }

    /**
     * Runs when the media scan finishes and only logs it for the request.
     */
    private void onMediaScanned(HttpSession session, String path, Uri uri) {
        Log.i(logTag(session.getRequestId()), "Scanned.");
    }

    /**
     * Joins the public Downloads directory, "/" and path, creates that directory tree when
     * missing, and returns null if creation fails. Otherwise it appends fileName with one slash
     * between, so an empty path gives the Downloads directory, then "/" and fileName.
     */
    private String buildDownloadPath(HttpSession session, String path, String fileName) {
        String newPathPublic = Environment
                .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                .toString() + "/" + path;
        File parentPath = new File(newPathPublic);
        if (!parentPath.exists() && !parentPath.mkdirs()) {
            Log.e(
                    logTag(session.getRequestId()),
                    String.format("mkdir failed.")
            );
            Log.v(
                    logTag(session.getRequestId()),
                    String.format(
                            "mkdir of [%s] failed.",
                            parentPath.getAbsolutePath()
                    )
            );
            return null;
        }
        if (!newPathPublic.endsWith("/")) {
            newPathPublic = newPathPublic + "/" + fileName;
        } else {
            newPathPublic = newPathPublic + fileName;
        }
        return newPathPublic;
    }
}
