/*
 * Callback contract through which an implementer receives an InternalDocsUploadService via
 * attachService.
 */
package com.oplus.sdp.docsupload;

import com.oplus.owork.service.docs.upload.InternalDocsUploadService;

public interface InternalDocsUploadServiceCallback {
    void attachService(InternalDocsUploadService internalDocsUploadService);
}
