/*
 * Starts a media scan of file or folder paths through MediaScannerConnection with the application
 * context. scanPaths checks the build flag and the list before passing the work to scanInternal.
 * When the flag is false, the list is empty, or scanFile throws, no scan starts and the callback
 * is never invoked.
 */
package com.oplus.sdp.media;

import android.media.MediaScannerConnection;

import com.oplus.owork.OWorkApplication;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.util.BuildInfo;
import com.oplus.sdp.util.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体文件扫描器
 * 封装MediaScannerConnection的调用
 */
public final class MediaScanner {
    public static final MediaScanner INSTANCE = new MediaScanner();

    private MediaScanner() {
    }

    private void scanInternal(List<String> paths, MediaScannerConnection.OnScanCompletedListener callback) {
        Logger2.INSTANCE.debug("MediaScannerCompat", "internalMultiDirMediaScanner");
        try {
            // Passing null for MIME types leaves each file's type to the platform; the list is
            // copied to an array sized by toArray.
            MediaScannerConnection.scanFile(OWorkApplication.helper.getContext(), paths.toArray(new String[0]), null, callback);
        } catch (Exception e) {
            // Any exception is logged and swallowed, so callers get no error and no callback.
            Logger2.INSTANCE.error("MediaScannerCompat", "internal scan " + paths + " error " + e);
        }
    }

    /**
     * @param paths 文件或者文件夹路径列表
     */
    public void scanPaths(ArrayList<String> paths, MediaScannerConnection.OnScanCompletedListener callback) {
        Intrinsics.checkNotNullParameter(paths, "paths");
        // If this returns false the call is dropped silently, with no log.
        boolean supported = BuildInfo.isAlwaysSupported();
        if (!supported) {
            return;
        }
        if (paths.isEmpty()) {
            Logger2.INSTANCE.warn("MediaScannerCompat", "send empty list to scan.");
        } else {
            scanInternal(paths, callback);
        }
    }
}
