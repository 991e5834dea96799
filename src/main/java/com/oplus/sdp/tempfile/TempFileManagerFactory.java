package com.oplus.sdp.tempfile;

import com.oplus.sdp.pool.ObjectPool;

public class TempFileManagerFactory implements ObjectPool<FileManager> {
    @Override // com.oplus.sdp.pool.ObjectPool
    public FileManager create() {
        return new TempFileManager();
    }
}
