/*
 * Contract to create named managed files and later discard all of them with clear.
 */
package com.oplus.sdp.tempfile;

public interface FileManager {
    ManagedFile createFile(String str) throws Exception;

    void clear();
}
