/*
 * Lets an object receive a FileUploadService instance through one callback.
 */
package com.oplus.sdp.upload;

import com.oplus.owork.service.upload.FileUploadService;

public interface FileUploadServiceAware {
    void bindUploadService(FileUploadService fileUploadService);
}
