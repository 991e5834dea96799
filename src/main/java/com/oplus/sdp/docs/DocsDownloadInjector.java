/*
 * Contract with one void method that receives an InternalDocsDownloadService to inject into.
 */
package com.oplus.sdp.docs;

import com.oplus.owork.service.docs.download.InternalDocsDownloadService;

public interface DocsDownloadInjector {
    void inject(InternalDocsDownloadService service);
}
