/*
 * Wraps a new temporary file plus an output stream opened on it at construction, held open until
 * delete closes it and removes the file.
 */
package com.oplus.sdp.tempfile;

import com.oplus.services.httpserver.protocols.NanoHTTPD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class TempFile implements ManagedFile {
    private final File file;
    private final OutputStream stream;

    public TempFile(File file) throws IOException {
        // With an empty suffix the name is just the prefix plus a generated unique part, created
        // in the given directory.
        this.file = File.createTempFile("NanoHTTPD-", "", file);
        this.stream = new FileOutputStream(this.file);
    }

    @Override // com.oplus.sdp.tempfile.ManagedFile
    public void delete() throws Exception {
        NanoHTTPD.safeClose(this.stream);
        // A false result from File.delete, for instance when the file is already gone, becomes an
        // exception carrying the absolute path.
        if (!this.file.delete()) {
            throw new Exception("could not delete temporary file: " + this.file.getAbsolutePath());
        }
    }

    @Override // com.oplus.sdp.tempfile.ManagedFile
    public String getName() {
        return this.file.getAbsolutePath();
    }
}
