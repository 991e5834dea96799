/*
 * Hands out a new TempFileManager on every create call and keeps no state of its own.
 */
package com.oplus.sdp.tempfile;

import com.oplus.sdp.function.ObjectPool;

public class TempFileManagerFactory implements ObjectPool<FileManager> {
    @Override // com.oplus.sdp.function.ObjectPool
    public FileManager create() {
        return new TempFileManager();
    }
}
