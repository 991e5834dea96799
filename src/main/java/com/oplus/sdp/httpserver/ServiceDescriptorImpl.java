package com.oplus.sdp.httpserver;

import android.content.Context;
import android.util.Log;

import com.oplus.sdp.tempfile.FileManager;
import com.oplus.sdp.tempfile.ManagedFile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The folders of one app's files on the embedded server: received uploads and their parts under
 * the app's files folder (root/base path), a request's temporary files under its cache folder.
 * As the request's file manager it deletes the temporary files it made when cleared.
 */
public class ServiceDescriptorImpl implements FileManager {
    private final File rootDir;
    private final File tempDir;
    private final List<ManagedFile> files = new ArrayList<>();

    public ServiceDescriptorImpl(Context context, String rootName, String appId) {
        String relative = rootName + File.separator + appId;
        this.rootDir = new File(context.getFilesDir(), relative);
        this.tempDir = new File(context.getCacheDir(), relative);
    }

    public String getRootPath() {
        return rootDir.getAbsolutePath();
    }

    public String getBasePath() {
        return rootDir.getAbsolutePath();
    }

    public String getTempDirPath() {
        return tempDir.getAbsolutePath();
    }

    @Override
    public synchronized ManagedFile createFile(String tag) throws Exception {
        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        TempFile file = new TempFile(tempDir, tag);
        files.add(file);
        return file;
    }

    @Override
    public synchronized void clear() {
        for (ManagedFile file : files) {
            try {
                file.delete();
            } catch (Exception e) {
                Log.w("ServiceDescriptorImpl", "could not delete " + file.getName(), e);
            }
        }
        files.clear();
    }
}
