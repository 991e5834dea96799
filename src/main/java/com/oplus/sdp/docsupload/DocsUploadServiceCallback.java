/*
 * Callback contract through which an implementer receives a DocsUploadService via attachService.
 */
package com.oplus.sdp.docsupload;

import com.oplus.owork.service.docs.upload.DocsUploadService;

public interface DocsUploadServiceCallback {
    void attachService(DocsUploadService docsUploadService);
}
