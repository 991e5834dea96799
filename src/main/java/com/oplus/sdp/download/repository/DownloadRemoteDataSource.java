/*
 * Declares the remote and local operations a document download relies on, written as Kotlin
 * suspend functions seen from Java. They cover requesting a download, writing the downloaded file
 * to a save path with a callback, fetching basic file info, and reading and updating document
 * status, progress and multipart upload records. Each method takes a trailing Continuation and
 * returns either its result or the coroutine-suspended marker.
 */
package com.oplus.sdp.download.repository;

import com.oplus.owork.service.data.remote.model.KingDocsRelationFileBasicInfo;
import com.oplus.sdp.callback.DownloadCallback;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import com.oplus.sdp.transfer.model.DocsInfo;
import com.oplus.sdp.transfer.model.MultiPartUploadInfo;

import java.io.FileNotFoundException;

public interface DownloadRemoteDataSource {
    Object saveMultiPartUploadInfo(MultiPartUploadInfo multiPartUploadInfo, Continuation<? super Unit> continuation);

    Object requestDownload(String str, int i, Continuation<? super Unit> continuation);

    Object insertDocsInfo(DocsInfo docsInfo, Continuation<? super Unit> continuation);

    /**
     * This is the only method here that declares a checked exception, so Java callers must catch
     * or rethrow FileNotFoundException.
     */
    Object writeDownloadedFile(String str, String savePath, DownloadCallback callback, Continuation<? super Unit> continuation) throws FileNotFoundException;

    Object updateDocsStatus(String str, String filePath, Continuation<? super Unit> continuation);

    Object queryDocsInfo(String str, Continuation<? super DocsInfo> continuation);

    Object updateDocsProgress(String str, int i, Continuation<? super Unit> continuation);

    Object obtainDocsStatus(String str, Continuation<? super DocsInfo> continuation);

    Object fetchBasicInfo(String str, boolean refresh, Continuation<? super KingDocsRelationFileBasicInfo> continuation);

    Object queryMultiPartUploadInfo(String str, Continuation<? super MultiPartUploadInfo> continuation);
}
