/*
 * Sends log files to the put-object URL from UrlConfig as a JSON body holding the file name, its
 * Base64 content, the log id and the app code, posted through UploadClient. uploadFile and
 * uploadLogAsync take the file from a path, and uploadLogAsync first gets that path from
 * LogPathProvider. uploadGzipLog reads the file through the content Uri from FeedbackHelper.
 * triggerLogUpload only collects the log and hands a bundle to FileUtil.sendBundle rather than
 * posting anything itself. Errors are logged and turn into a null result instead of being thrown.
 */
package com.customer.feedback.sdk.log;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.customer.feedback.sdk.DebugConfig;
import com.customer.feedback.sdk.FeedbackHelper;
import com.customer.feedback.sdk.network.UploadClient;
import com.customer.feedback.sdk.url.UrlConfig;
import com.customer.feedback.sdk.util.FileUtil;
import com.customer.feedback.sdk.util.HeaderInfoHelper;
import com.customer.feedback.sdk.util.LogUtil;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Log uploader
 * uploader the compressed log file.
 *
 */
public class LogUploader {

    /** The debugging TAG for using LogUtil which is {@link String}.*/
    private static final String TAG = "com.customer.feedback.sdk.log.g";
    /** Context which is {@link Context}. */
    private Context mContext;

    /**
     * Constructor
     *
     * @param context Context
     */
    public LogUploader(Context context) {
        mContext = context;
    }

    /**
     * Writes a debug log line.
     *
     * @param s String
     */
    private static void logDebug(String s) {
        LogUtil.d(TAG, s);
    }

    /**
     * Uploads the given file to the upload target.
     *
     * @param filePath File path
     * @param logId    Log Id
     * @return the upload result, or null when the file is missing or an error occurs.
     */
    public byte[] uploadFile(String filePath, String logId) {
        // An invalid path returns null before any URL lookup or file access.
        if (FileUtil.isInvalidPath(filePath)) {
            return null;
        }
        String uploadTarget = UrlConfig.getPutObjectUrl();
        if (DebugConfig.isDebug()) {
            logDebug("uploadTarget : " + uploadTarget);
        }
        File f = new File(filePath);
        try {
            if (f.exists()) {
                FileInputStream fis = new FileInputStream(f);
                // The whole file is held in memory, and the length is cast to int for the buffer
                // size.
                int s = (int) f.length();
                byte[] buf = new byte[s];

                logDebug("file buffer size is " + s);

                // A single read call fills the buffer sized to the file length.
                fis.read(buf);
                fis.close();

                // NO_WRAP keeps the Base64 text on one line, without line breaks inside the JSON
                // string.
                String encoded = Base64.encodeToString(buf, Base64.NO_WRAP);

                JSONObject json = new JSONObject();
                json.put("name", f.getName());
                json.put("file", encoded);
                json.put("", logId);
                // add pid here.
                json.put("pid", HeaderInfoHelper.getAppCode(mContext));

                // Returns the raw response bytes of the post.
                return UploadClient.post(mContext, uploadTarget, json.toString());
            }
            // Reached when the file does not exist.
            return null;
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "FileNotFoundException");
        } catch (IOException e) {
            LogUtil.e(TAG, "IOException");
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception");
        }
        // Only the exception type is logged, not its message.
        return null;
    }

    /**
     * Uploads the collected log file in background and deletes it afterwards.
     *
     * @param logId Log Id
     */
    public void uploadLogAsync(final String logId) {
        // Each call starts a new thread that is never joined, so the caller gets no result or
        // error.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // size threshold of 5 MB
                    String logPath = LogPathProvider.getLogPath(System.currentTimeMillis(),
                            5242880L);
                    if (TextUtils.isEmpty(logPath)) {
                        logDebug("file is not exists");
                        return;
                    }
                    File compressed = new File(logPath);
                    // Size in kilobytes, for example 2048 bytes gives 2.0; a zero-length file is
                    // skipped.
                    float fileLength = compressed.length() / 1024F;

                    if (!compressed.exists() || fileLength == 0) {
                        logDebug("file is not exists or file hasn't content!");
                        return;
                    }

                    logDebug("file upload size is " + fileLength);

                    byte[] buf = uploadFile(logPath, logId);
                    // The file is deleted whether or not the upload returned a response.
                    compressed.delete();

                    if (buf == null) {
                        logDebug("buf after return  = null");
                    } else {
                        logDebug("upload log return json = "
                                + new String(buf, "UTF-8"));
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "startUpload Exception");
                }
            }
        }).start();
    }

    /**
     * Uploads the gzip log file behind {@link FeedbackHelper#getLogGzUri()}.
     *
     * @param logId   Log Id
     * @param context Context
     * @return the upload result, or null when an error occurs.
     */
    public static byte[] uploadGzipLog(String logId, Context context) {
        byte[] retBytes = null;
        String uploadTarget = UrlConfig.getPutObjectUrl();
        if (DebugConfig.isDebug()) {
            LogUtil.d(TAG, "uploadTarget : " + uploadTarget);
        }
        try {
            // The first row of the query supplies the display name used as the upload name.
            Cursor c = context.getContentResolver().query(FeedbackHelper.getLogGzUri(),
                    null, null, null, null);
            int displayName = c.getColumnIndex("_display_name");
            c.getColumnIndex("_size");
            c.moveToFirst();
            String strDisplayName = c.getString(displayName);
            LogUtil.d(TAG, "logFromFile ,fileName:" + strDisplayName);
            // The bytes are read through a descriptor opened on the same Uri that was queried.
            FileDescriptor fileDescriptor = context.getContentResolver().openFileDescriptor(FeedbackHelper.getLogGzUri(), "").getFileDescriptor();
            FileInputStream fileInputStream = new FileInputStream(fileDescriptor);
            // The buffer size comes from available() on the descriptor stream.
            byte[] buf = new byte[fileInputStream.available()];
            fileInputStream.read(buf);
            fileInputStream.close();
            String encoded = Base64.encodeToString(buf, Base64.NO_WRAP);
            JSONObject json = new JSONObject();
            json.put("name", strDisplayName);
            json.put("file", encoded);
            json.put("", logId);
            // add pid here.
            json.put("pid", HeaderInfoHelper.getAppCode(context));
            // retBytes stays null if any earlier step throws.
            retBytes = UploadClient.post(context, uploadTarget, json.toString());
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, "FileNotFoundException" + e.getMessage());
        } catch (IOException e) {
            LogUtil.e(TAG, "IOException" + e.getMessage());
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception" + e.getMessage());
        }
        return retBytes;
    }

    /**
     * Collects the log file in background and requests its upload.
     *
     * @param context Context
     */
    public static void triggerLogUpload(final Context context) {
        // Runs on its own thread so log collection does not block the caller.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // size threshold of 5 MB
                String logPath = LogPathProvider.getLogPath(System.currentTimeMillis(), 5242880L);
                File compressed = new File(logPath);

                // A missing log only produces an error log line; nothing is sent.
                if (TextUtils.isEmpty(logPath) || !compressed.exists()) {
                    LogUtil.e(TAG, "generateCompressedFile: failed");
                } else {
                    Bundle bundle = new Bundle();
                    // The bundle carries only this callback key and value; the upload is left to
                    // whatever handles the bundle.
                    bundle.putString("intent_fb_callback_key", "intent_upload_fb_log");
                    LogUtil.d(TAG, "generateCompressedFile:" + logPath);
                    FileUtil.sendBundle(context.getApplicationContext(), bundle);
                }
            }
        }).start();
    }
}
