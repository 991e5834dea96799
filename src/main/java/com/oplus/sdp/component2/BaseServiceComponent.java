/*
 * Abstract per-service component type that gathers the attach and inject callbacks for the
 * connect, docs download, docs upload, file download and file upload services; its subclass builds
 * each service's collaborators and passes them to helper methods.
 */
package com.oplus.sdp.component2;

import com.oplus.sdp.markers.CacheTag;
import com.oplus.sdp.connect.ConnectServiceAttachable;
import com.oplus.sdp.docs.DocsDownloadInjector;
import com.oplus.sdp.docsupload.DocsUploadServiceCallback;
import com.oplus.sdp.docsupload.InternalDocsUploadServiceCallback;
import com.oplus.sdp.download.FileDownloadServiceAttachable;
import dagger.hilt.internal.GeneratedComponent;
import com.oplus.sdp.upload.FileUploadServiceAware;

import dagger.hilt.android.components.ServiceComponent;

public abstract class BaseServiceComponent implements ConnectServiceAttachable,
    DocsDownloadInjector, DocsUploadServiceCallback, InternalDocsUploadServiceCallback,
    FileDownloadServiceAttachable, FileUploadServiceAware, CacheTag,
    GeneratedComponent, ServiceComponent {
}
