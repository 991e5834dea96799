/*
 * Registers a DocsUploadPreInitializer on a DocsUploadService by passing it to the service's
 * setPreInitializer; no other work is done.
 */
package com.oplus.sdp.docsupload;

import com.oplus.owork.service.docs.upload.DocsUploadPreInitializer;
import com.oplus.owork.service.docs.upload.DocsUploadService;

public final class DocsUploadPreInitHelper {
    public static void registerPreInitializer(DocsUploadService docsUploadService, DocsUploadPreInitializer preInitializer) {
        docsUploadService.setPreInitializer(preInitializer);
    }
}
