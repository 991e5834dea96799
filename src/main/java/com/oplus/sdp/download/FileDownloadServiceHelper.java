package com.oplus.sdp.download;

import com.oplus.owork.service.download.FileDownload;
import com.oplus.owork.service.download.FileDownloadService;

public final class FileDownloadServiceHelper {
    /**
     * Members-injection of FileDownloadService: sets its mFileDownload, replacing any earlier one.
     */
    public static void submitDownload(FileDownloadService instance, FileDownload fileDownload) {
        instance.setMFileDownload(fileDownload);
    }
}
