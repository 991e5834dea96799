/*
 * Checks free space on internal storage. hasEnoughStorage gets the internal path from
 * OplusUsbEnvironment and compares the byte count from getAvailableBytes with a threshold.
 */
package com.oplus.sdp.helper;

import android.content.Context;
import android.os.StatFs;

import com.oplus.os.OplusUsbEnvironment;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.Logger2;

public final class StorageUtils {

    public static final boolean hasEnoughStorage(Context context, long minSize) {
        Intrinsics.checkNotNullParameter(context, "context");
        String internalPath = OplusUsbEnvironment.getInternalPath(context);
        Logger2.INSTANCE.debug("StorageUtils", "checkStorageSpaceSufficient -> internalPath = " + internalPath);
        Intrinsics.checkNotNullExpressionValue(internalPath, "internalPath");
        long availableBytes = getAvailableBytes(internalPath);
        // The test is strict, so free space exactly equal to minSize counts as not enough.
        return availableBytes > minSize;
    }

    public static final long getAvailableBytes(String path) {
        Intrinsics.checkNotNullParameter(path, "path");
        long availableBytes = 0L;
        try {
            StatFs statFs = new StatFs(path);
            availableBytes = statFs.getAvailableBytes();
        } catch (Exception ignored) {
        }
        Logger2.INSTANCE.debug("StorageUtils", "Storage available size: " + availableBytes);
        return availableBytes;
    }

}
