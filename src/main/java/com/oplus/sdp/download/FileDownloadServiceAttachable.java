package com.oplus.sdp.download;

import com.oplus.owork.service.download.FileDownloadService;

/**
 * Entry point that injects a FileDownloadService.
 */
public interface FileDownloadServiceAttachable {
    void attachFileDownloadService(FileDownloadService fileDownloadService);
}
