/*
 * Static helper that assigns a DocsDownload to an InternalDocsDownloadService through its setter.
 */
package com.oplus.sdp.docs;

import com.oplus.owork.service.docs.download.DocsDownload;
import com.oplus.owork.service.docs.download.InternalDocsDownloadService;

public final class DocsDownloadRegistrar {
    public static void addDownload(InternalDocsDownloadService service, DocsDownload download) {
        service.setDocsDownload(download);
    }
}
