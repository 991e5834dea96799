/*
 * Declares suspend-style insert, lookup and deletion of DownloadInfo records by fileId. Each
 * method takes a Continuation, as Kotlin suspend functions do.
 */
package com.oplus.sdp.dao;

import com.oplus.sdp.transfer.model.DownloadInfo;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface DownloadInfoDao {
    Object deleteByFileId(String fileId, Continuation<? super Unit> continuation);

    Object insert(DownloadInfo downloadInfo, Continuation<? super Unit> continuation);

    Object queryByFileId(String fileId, Continuation<? super DownloadInfo> continuation);
}
