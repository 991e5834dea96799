package com.oplus.sdp.helper;

import com.oplus.sdp.media.MediaScanner;

import java.util.ArrayList;

/**
 * Collects the paths of finished downloads and hands them to the media scanner in one scan.
 */
public final class MediaScanBatcher {
    private final ArrayList<String> paths = new ArrayList<>();

    public synchronized void addPath(String path) {
        if (!paths.contains(path)) {
            paths.add(path);
        }
    }

    /** Scans every collected path, then starts a new batch. */
    public synchronized void flush() {
        if (paths.isEmpty()) {
            return;
        }
        MediaScanner.INSTANCE.scanPaths(new ArrayList<>(paths), null);
        paths.clear();
    }
}
