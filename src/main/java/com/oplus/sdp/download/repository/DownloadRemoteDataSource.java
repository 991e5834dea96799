package com.oplus.sdp.download.repository;

import com.oplus.owork.service.data.remote.model.KingDocsRelationFileBasicInfo;
import com.oplus.sdp.callback.DownloadCallback;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import com.oplus.sdp.transfer.model.DocsInfo;
import com.oplus.sdp.transfer.model.MultiPartUploadInfo;

import java.io.FileNotFoundException;

public interface DownloadRemoteDataSource {
    Object saveMultiPartInfo(MultiPartUploadInfo multiPartUploadInfo, Continuation<? super Unit> continuation);

    Object updateFileStatus(String str, int i, Continuation<? super Unit> continuation);

    Object saveDocsInfo(DocsInfo docsInfo, Continuation<? super Unit> continuation);

    Object downloadFile(String str, String savePath, DownloadCallback callback, Continuation<? super Unit> continuation) throws FileNotFoundException;

    Object updateFilePath(String str, String filePath, Continuation<? super Unit> continuation);

    Object queryDocsInfo(String str, Continuation<? super DocsInfo> continuation);

    Object updateDocStatus(String str, int i, Continuation<? super Unit> continuation);

    Object queryLatestDocsInfo(String str, Continuation<? super DocsInfo> continuation);

    Object fetchRelationFileInfo(String str, boolean refresh, Continuation<? super KingDocsRelationFileBasicInfo> continuation);

    Object queryMultiPartInfo(String str, Continuation<? super MultiPartUploadInfo> continuation);
}
