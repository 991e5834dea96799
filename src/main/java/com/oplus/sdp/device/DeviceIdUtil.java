/*
 * Finds a device id once and keeps it in static fields for later calls. The lookup tries the prefs
 * store first, under a key made from the hash of a fixed name. It then tries a file on external
 * storage, and a non-empty value from the file is copied into the prefs store so later lookups
 * skip the file. Any exception is logged, and whatever value was read before it is returned.
 */
package com.oplus.sdp.device;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.oplus.sdp.applog.AppLogger;
import com.oplus.sdp.cipher.StringCipher;
import com.oplus.sdp.fileio.FileUtil;
import com.oplus.sdp.prefs.PrefsStore;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceIdUtil {
    private static String deviceIdFilePath = Environment.getExternalStorageDirectory() + StringCipher.decode("'KgdgzG['&]{mzKmf|mz'&jikc}x'&Lm~akmAl");
    private static String deviceIdKey = "sp_k_deviceid";
    /**
     * An empty value means the id has not been found yet. Empty results are never cached, so each
     * call repeats the lookup until one succeeds.
     */
    private static String cachedDeviceId = "";
    private static String cachedEncodedDeviceId = "";

    public static String getDeviceId(Context context) {
        String deviceId = "";
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }
        // Maybe get it from the prefs store.
        try {
            deviceId = PrefsStore.getString(context, String.valueOf(deviceIdKey.hashCode()), "");
            if (TextUtils.isEmpty(deviceId) && new File(deviceIdFilePath).exists()) {
                deviceId = FileUtil.readFile(deviceIdFilePath);
                if (!TextUtils.isEmpty(deviceId)) {
                    // If got something, save it into the prefs store.
                    PrefsStore.putString(context, String.valueOf(deviceIdKey.hashCode()), deviceId);
                }
            }
            // Strips surrounding whitespace and every newline inside the value, so an id the file
            // stores across lines comes back as one string.
            deviceId = deviceId.trim().replace("\n", "");
        } catch (Exception e) {
            AppLogger.logError("DeviceIdUtil", e.toString());
        }
        cacheDeviceId(deviceId);
        return deviceId;
    }

    /**
     * Synchronized so the raw and encoded fields are set together. If URL encoding fails, the raw
     * id is still cached and the encoded field keeps its previous value.
     */
    private static synchronized void cacheDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        cachedDeviceId = deviceId;
        try {
            cachedEncodedDeviceId = URLEncoder.encode(deviceId, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            AppLogger.logMessage("URLEncoder.encode device id failed = " + e.getMessage());
        }
    }
}
