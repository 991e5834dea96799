/*
 * Declares storage for MultiPartUploadInfo records looked up by key. insert, queryByKey and delete
 * are suspend-style, while updateField is a plain blocking call taking a key and value.
 */
package com.oplus.sdp.dao;

import com.oplus.sdp.transfer.model.MultiPartUploadInfo;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SyncInfoDao {
    Object insert(MultiPartUploadInfo multiPartUploadInfo, Continuation<? super Unit> continuation);

    Object queryByKey(String key, Continuation<? super MultiPartUploadInfo> continuation);

    Object delete(MultiPartUploadInfo multiPartUploadInfo, Continuation<? super Unit> continuation);

    void updateField(String key, String value);
}
