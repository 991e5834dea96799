/*
 * Routes identifier lookups to the standard or fallback backend according to the static flags set
 * by DeviceIdProvider.initialize. On the standard path, isReady guards each call: it must be
 * initialized, the backend must be present, and the call must not come from the main thread.
 * loadIdMap then checks the id type, turns it into a key list and reads the keys through
 * IdCacheManager. The fallback path hands the request to FallbackIdUtils.getIdMap.
 */
package com.oplus.sdp.identity;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.oplus.sdp.idcommon.FallbackIdUtils;
import com.oplus.sdp.idcommon.IdCommonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 设备标识符工具类
 */
public class IdUtils {
    /**
     * 获取标识符值，根据SDK可用性选择使用新API或旧API
     */
    public static String getId(Context context, int idType, String key) throws RuntimeException {
        HashMap<String, String> idMap;

        if (useStdid) {
            if (!isReady()) {
                // When not ready, including a call from the main thread, the result is an empty
                // string, not an exception.
                return "";
            }

            idMap = loadIdMap(context, idType);
        } else {
            idMap = FallbackIdUtils.getIdMap(context, idType);
        }

        // A key absent from the map yields an empty string.
        return idMap.get(key) != null ? idMap.get(key) : "";
    }

    /**
     * 加载标识符映射
     */
    public static HashMap<String, String> loadIdMap(Context context, int idType) throws RuntimeException {
        int idTypeSupport = IdCommonUtils.checkIdType(idType);
        // Any result other than 10000 from checkIdType stops the lookup, with that code as the
        // exception message.
        if (idTypeSupport != 10000) throw new RuntimeException(String.valueOf(idTypeSupport));

        List<String> idList = IdCommonUtils.getIdKeys(idType);
        Context ctx = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return IdCacheManager.getInstance().getIds(ctx, idList);
    }

    public static boolean initialized;
    public static boolean stdidAvailable;
    public static boolean useStdid;

    /**
     * 检查是否可以进行API调用
     */
    public static boolean isReady() {
        if (!initialized) {
            Log.e("IDHelper", "1001");
            return false;
        }
        if (!stdidAvailable) {
            Log.e("IDHelper", "1002");
            return false;
        }
        // Calls made on the main looper's thread are refused and logged as 1003.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Log.e("IDHelper", "1003");
            return false;
        }
        return true;
    }

    public static boolean isIdAvailable() {
        if (useStdid) {  // 只根据useStdid判断是否是新版本
            if (!initialized) { // 防呆
                Log.e("IDHelper", "1001");
            }
            return stdidAvailable;
        } else {
            if (!FallbackIdUtils.initialized) { // 防呆
                Log.e("IDHelper", "1001");
            }
            // In fallback mode, either the fallback app or the secondary flag makes identifiers
            // available.
            return FallbackIdUtils.appAvailable || FallbackIdUtils.useSecondary;
        }
    }
}
