/*
 * Creates a temporary file in a given directory, named temp_ plus the tag, an underscore and a
 * unique part, and opens an output and an input stream on it at once; delete closes both quietly
 * and removes the file, and getName gives its absolute path.
 */
package com.oplus.sdp.httpserver;

import android.util.Log;

import com.oplus.sdp.tempfile.ManagedFile;
import com.oplus.services.httpserver.protocols.NanoHTTPD;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TempFile implements ManagedFile {

    private final File file;

    private final OutputStream outputStream;

    private final InputStream inputStream;

    public TempFile(File tmpdir, String tag) throws IOException {
        this.file = File.createTempFile("temp_" + tag + "_", "", tmpdir);
        this.outputStream = new FileOutputStream(this.file);
        this.inputStream = new FileInputStream(this.file);
    }

    @Override
    public void delete() throws Exception {
        Log.v("TempFile", "delete temp file. " + file.getName() + " is exits " + file.exists());
        NanoHTTPD.closeQuietly(this.outputStream);
        NanoHTTPD.closeQuietly(this.inputStream);
        // Streams are already closed when deletion fails, so a retry only repeats the file
        // removal.
        if (!file.delete()) {
            throw new Exception("could not delete temporary file: " + file.getAbsolutePath());
        }
    }

    @Override
    public String getName() {
        return file.getAbsolutePath();
    }

}
