/*
 * Tracks files created in the JVM temp directory so they can be removed together. The constructor
 * resolves java.io.tmpdir and creates it if absent. createFile builds each file there and records
 * it, and clear deletes every recorded file and then empties the record.
 */
package com.oplus.sdp.tempfile;

import com.oplus.sdp.httpserver.TempFile;
import com.oplus.services.httpserver.protocols.NanoHTTPD;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class TempFileManager implements FileManager {
    private final File tempDir;
    private final List<ManagedFile> files;

    public TempFileManager() {
        // If java.io.tmpdir is unset, getProperty returns null and this constructor throws
        // NullPointerException.
        File file = new File(System.getProperty("java.io.tmpdir"));
        this.tempDir = file;
        if (!file.exists()) {
            file.mkdirs();
        }
        this.files = new ArrayList();
    }

    @Override // com.oplus.sdp.tempfile.FileManager
    public ManagedFile createFile(String str) throws Exception {
        TempFile tempFile = new TempFile(this.tempDir, str);
        this.files.add(tempFile);
        return tempFile;
    }

    @Override // com.oplus.sdp.tempfile.FileManager
    public void clear() {
        for (ManagedFile managedFile : this.files) {
            try {
                // A failed delete is logged as a warning and the loop moves on, so one bad file
                // does not stop the rest.
                managedFile.delete();
            } catch (Exception e) {
                NanoHTTPD.LOG.log(Level.WARNING, "could not delete file ", e);
            }
        }
        // Entries whose delete failed are dropped too, so a later clear will not retry them.
        this.files.clear();
    }
}
