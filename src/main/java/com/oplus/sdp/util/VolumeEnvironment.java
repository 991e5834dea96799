/*
 * Finds the internal storage path, caching it with the StorageManager and the removable volume's
 * path in static fields shared by all callers. getInternalSdDir first asks OplusUsbEnvironment and
 * only when that gives nothing falls back to updateSdDirs, which lists the storage volumes and
 * records each one's directory.
 */
package com.oplus.sdp.util;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.oplus.os.OplusUsbEnvironment;

import java.io.File;
import java.util.List;

public final class VolumeEnvironment {
    public static final VolumeEnvironment INSTANCE = new VolumeEnvironment();
    private static String externalSdDir;
    private static String internalSdDir;
    private static StorageManager storageManager;

    private VolumeEnvironment() {
    }

    private final boolean ensureStorageManager(Context context) {
        if (storageManager == null) {
            Logger2.INSTANCE.debug("VolumeEnvironment", "checkStorageManager -> getStorageManager");
            // The manager is fetched once and reused; a null result is retried on the next call.
            storageManager = getStorageManager(context);
        }
        if (storageManager != null) {
            return true;
        }
        return false;
    }

    private final String getVolumePath(StorageVolume storageVolume) {
        File directory;
        String str = "";
        // An empty string is returned for a volume without a directory or when
        // BuildInfo.isAlwaysSupported() is false.
        if (BuildInfo.isAlwaysSupported() && (directory = storageVolume.getDirectory()) != null) {
            String absolutePath = directory.getAbsolutePath();
            if (absolutePath != null) {
                str = absolutePath;
            }
        }
        return str;
    }

    private final StorageManager getStorageManager(Context context) {
        Object systemService = context.getApplicationContext().getSystemService("storage");
        if (systemService instanceof StorageManager) {
            return (StorageManager) systemService;
        }
        return null;
    }

    private final void updateSdDirs(Context context) {
        if (!ensureStorageManager(context)) {
            return;
        }
        StorageManager manager = storageManager;
        List<StorageVolume> storageVolumes = manager != null ? manager.getStorageVolumes() : null;
        if (storageVolumes == null || storageVolumes.isEmpty()) {
            return;
        }
        Logger2.INSTANCE.debug("VolumeEnvironment", "the length of volumes is " + storageVolumes.size() + ", expected is 1 or 2!");
        // With several volumes of the same kind, the last one listed wins.
        for (StorageVolume volume : storageVolumes) {
            if (volume.isRemovable()) {
                externalSdDir = INSTANCE.getVolumePath(volume);
            } else {
                internalSdDir = INSTANCE.getVolumePath(volume);
            }
        }
        Logger2.INSTANCE.debug("VolumeEnvironment", "update sInternalSdDir = " + internalSdDir);
    }

    public final String getInternalSdDir(Context context) {
        // The field is overwritten on every call, so a path found by an earlier scan is discarded
        // before the fallback check.
        internalSdDir = OplusUsbEnvironment.getInternalPath(context);
        String internalPath = internalSdDir;
        if (internalPath == null || internalPath.length() == 0) {
            updateSdDirs(context);
        }
        String path = internalSdDir;
        // Never returns null; a path still missing after the scan gives an empty string.
        return path == null ? "" : path;
    }
}
