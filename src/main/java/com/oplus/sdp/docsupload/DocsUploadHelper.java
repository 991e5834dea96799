/*
 * Hands a DocsUpload to an InternalDocsUploadService through the service's setDocsUpload; no other
 * work is done.
 */
package com.oplus.sdp.docsupload;

import com.oplus.owork.service.docs.upload.DocsUpload;
import com.oplus.owork.service.docs.upload.InternalDocsUploadService;

public final class DocsUploadHelper {
    public static void submitUpload(InternalDocsUploadService internalDocsUploadService, DocsUpload docsUpload) {
        internalDocsUploadService.setDocsUpload(docsUpload);
    }
}
