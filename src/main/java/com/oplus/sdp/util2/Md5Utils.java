/*
 * Computes a file's MD5 as lowercase hex, picking a read buffer from the file size and the current
 * heap headroom, and logs reading time apart from hashing time. Failures are returned as text
 * starting with "get file md5 fail:" rather than thrown, so callers must tell that text from a
 * digest. Helpers also turn objects into length-limited strings.
 */
package com.oplus.sdp.util2;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * 文件 MD5 计算工具类
 */
public class Md5Utils {
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder("");

        // Null or empty input gives null, which computeFileMd5 reports as a failure.
        if (data == null || data.length <= 0) {
            return null;
        }

        for (int i = 0; i < data.length; i++) {
            int v = data[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single hex digits so each byte yields two characters: 0x0A becomes "0a".
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    private static int chooseBufferSize(long fileLength) {
        // Thresholds count in units of 1,024,000 bytes: a 20,000,000-byte file exceeds 10 units
        // but not 50, so it gets a 3 * 1024 = 3072-byte buffer.
        final int mega = 1024 * 1000;

        int bufferSize;
        if (fileLength > 50 * mega) {
            bufferSize = 6 * 1024;
        } else if (fileLength > 10 * mega) {
            bufferSize = 3 * 1024;
        } else if (fileLength > 1 * mega) {
            bufferSize = 1024;
        } else {
            bufferSize = 512;
        }

        long presumableMem = availableMemory();
        // When heap headroom is below the chosen size, half of that headroom is used instead.
        if (bufferSize > presumableMem) {
            bufferSize = (int) (presumableMem / 2f);
        }

        return bufferSize;
    }

    public static String fileMd5(File f) {
        int bufferSize = chooseBufferSize(f.length());
        return computeFileMd5(f, bufferSize);
    }

    public static String computeFileMd5(File f, int bufferSize) {
        // Sizes below 1024, including the 512 picked for small files, are raised to 1024 here.
        if (bufferSize < 1024) bufferSize = 1024;

        long t1 = System.currentTimeMillis();

        if (!f.isFile()) {
            return "get file md5 fail:not a file.";
        }

        try (FileInputStream fileInputStream = new FileInputStream(f)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");

            byte[] buffer = new byte[bufferSize];
            int length;

            long t2 = System.currentTimeMillis();
            long readingTotal = 0;
            long messageDigestTotal = 0;

            // t2 is reset after each update, so readingTotal counts only the time spent in read
            // and messageDigestTotal only the time spent in update.
            while ((length = fileInputStream.read(buffer, 0, buffer.length)) != -1) {
                long t3 = System.currentTimeMillis();
                readingTotal += (t3 - t2);
                md5.update(buffer, 0, length);
                long t4 = System.currentTimeMillis();
                messageDigestTotal += t4 - t3;
                t2 = System.currentTimeMillis();
            }

            String result = toHex(md5.digest());
            if (result == null) {
                return "get file md5 fail:null ret.";
            }

            long t5 = System.currentTimeMillis();
            Log.v(Md5Utils.class.getTypeName(),
                "get md5." + f.getName() + "\n" +
                    "buffer size:" + bufferSize + " file length:" + f.length() + " cost:" + (t5 - t1) + "ms" +
                    " reading:" + readingTotal + "ms calculation:" + messageDigestTotal + "ms" + "\n" +
                    "result:" + result
            );
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return "get file md5 fail:" + e.getMessage();
        }
    }

    // 获取剩余可分配内存
    private static long availableMemory() {
        final Runtime rt = Runtime.getRuntime();
        long allocated = rt.totalMemory() - rt.freeMemory();
        // Headroom is the maximum heap minus the memory in use: with max 256 MB, total 64 MB and
        // free 16 MB, 48 MB is in use and 208 MB remain.
        long presumableFree = rt.maxMemory() - allocated;

        Log.v(Md5Utils.class.getTypeName(),
            "runtime mem: allocated:" + allocated + " total:" + rt.totalMemory() + " presumable: " + presumableFree
        );

        return presumableFree;
    }

    public static String safeToString(Object obj) {
        String s = "";
        // Null becomes an empty string; any other object goes through toString and then truncate.
        if (obj == null) return s;

        s = obj.toString();
        return truncate(s);
    }

    public static String truncate(String str) {
        // Null and empty both give "". Other strings keep at most their first 1024 characters, and
        // "..." is appended once the length reaches 1024.
        if (str == null || str.isEmpty()) return "";

        final int objectLenLimit = 1024;
        return str.substring(0, Math.min(str.length(), objectLenLimit)) + ((str.length() >= objectLenLimit) ? "..." : "");
    }
}
