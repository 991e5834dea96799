package com.oplus.sdp.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Intents that open a folder or a file of shared storage in the system's file browser.
 */
public final class FileBrowserIntents {
    private static final String EXTERNAL_STORAGE_AUTHORITY = "com.android.externalstorage.documents";

    private FileBrowserIntents() {
    }

    /**
     * A VIEW intent for the document of the path: a folder opens as a folder, a file with its
     * MIME type. For example /storage/emulated/0/Download becomes
     * content://com.android.externalstorage.documents/document/primary%3ADownload.
     */
    public static Intent createBrowserIntent(String path) {
        File file = new File(path);
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String relative = path.startsWith(root) ? path.substring(root.length()) : path;
        if (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        Uri uri = DocumentsContract.buildDocumentUri(EXTERNAL_STORAGE_AUTHORITY, "primary:" + relative);
        String type;
        if (file.isDirectory()) {
            type = DocumentsContract.Document.MIME_TYPE_DIR;
        } else {
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            if (type == null) {
                type = "*/*";
            }
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
