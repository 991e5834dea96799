package com.customer.feedback.sdk.log;

import com.customer.feedback.sdk.FeedbackHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Compress the save log file to gz file.
 *
 */
public class LogCompressor {

    /**
     * Compress the file content to gz file.
     *
     * @param file file which is compressed
     * @param deleteOriginFile If <code>true</code>, delete the origin file after compressed.
     * @return Compressed log path.
     * @throws IOException if reading or writing fails
     */
    public static String compressFile(File file, boolean deleteOriginFile) throws IOException {
        String logOutputPath;
        if (FeedbackHelper.getJumpToFBAndTips()) {
            logOutputPath = FeedbackHelper.getLogGzPath();
        } else {
            logOutputPath = file.getPath() + "";
        }

        FileInputStream fis = new FileInputStream(file);
        FileOutputStream fos = new FileOutputStream(logOutputPath);

        gzipStream(fis, fos);

        fis.close();
        fos.flush();
        fos.close();

        if (deleteOriginFile) {
            file.delete();
        }

        return logOutputPath;
    }

    /**
     * Gzips the input stream into the output stream and closes the gzip stream.
     *
     * @param in input stream
     * @param out output stream
     * @throws IOException if reading or writing fails
     */
    public static void gzipStream(InputStream in, OutputStream out) throws IOException {
        GZIPOutputStream gzipOutputStream = new GZIPOutputStream(out);

        byte[] buf = new byte[5120];
        int len;
        while ((len = in.read(buf, 0, buf.length)) != -1) {
            gzipOutputStream.write(buf, 0, len);
        }
        gzipOutputStream.close();
    }

    /**
     * Compress the file content to gz file which its file path is @param path.
     *
     * @param path log file path.
     * @param deleteOriginFile If <code>true</code>, delete the origin file after compressed.
     * @return Compressed log path.
     * @throws IOException if reading or writing fails
     */
    public static String compressPath(String path, boolean deleteOriginFile) throws IOException {
        return compressFile(new File(path), deleteOriginFile);
    }

    /**
     * Compress the file content to gz file which its file path is @param path, after compress success, delete origin file.
     *
     * @param path log file path.
     * @return Compressed log path.
     * @throws IOException if reading or writing fails
     */
    public static String compressAndDelete(String path) throws IOException {
        return compressPath(path, true);
    }
}
