package com.oplus.sdp.helper;

import android.content.Context;
import android.os.Environment;

import com.oplus.sdp.util2.Md5Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

/**
 * File helpers of the transfers: fingerprints, writing a downloaded body to disk, display paths.
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static String computeMd5(String filePath) {
        return Md5Utils.fileMd5(new File(filePath));
    }

    /**
     * "lastModified-size", e.g. "1700000000000-4096": changes whenever the file is rewritten.
     */
    public static String fileFingerprint(String filePath) {
        File file = new File(filePath);
        return file.lastModified() + "-" + file.length();
    }

    public static boolean fileExists(File file) {
        return file.isFile();
    }

    public static boolean writeFileToDisk(ResponseBody body, String filePath) {
        return writeFileToDisk(body, filePath, 0L);
    }

    /**
     * Writes the body into the file from byte offset on, creating the file and its folders; bytes
     * before the offset stay as they are, so a download resumes where it stopped. False when the
     * write fails.
     */
    public static boolean writeFileToDisk(ResponseBody body, String filePath, long offset) {
        File file = new File(filePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream input = body.byteStream(); RandomAccessFile output = new RandomAccessFile(file, "rw")) {
            output.seek(offset);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.setLength(output.getFilePointer());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * The path as the user sees it: relative to the shared storage root, e.g.
     * "/storage/emulated/0/Download/OWork/a.txt" gives "Download/OWork/a.txt". Other paths are
     * returned as they are.
     */
    public static String toVirtualPath(Context context, String filePath) {
        String root = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator;
        return filePath.startsWith(root) ? filePath.substring(root.length()) : filePath;
    }
}
