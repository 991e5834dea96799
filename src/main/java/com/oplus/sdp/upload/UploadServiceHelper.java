/*
 * Passes a FileUpload to a FileUploadService through setFileUpload; no queueing or checks happen
 * here.
 */
package com.oplus.sdp.upload;

import com.oplus.owork.service.upload.FileUpload;
import com.oplus.owork.service.upload.FileUploadService;

public final class UploadServiceHelper {
    public static void enqueueUpload(FileUploadService service, FileUpload upload) {
        service.setFileUpload(upload);
    }
}
