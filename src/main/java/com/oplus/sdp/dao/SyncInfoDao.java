package com.oplus.sdp.dao;

import com.oplus.sdp.transfer.model.MultiPartUploadInfo;
import com.oplus.sdp.tj.t;
import com.oplus.sdp.yj.c;

public interface SyncInfoDao {
    Object insert(MultiPartUploadInfo multiPartUploadInfo, c<? super t> continuation);

    Object queryByKey(String key, c<? super MultiPartUploadInfo> continuation);

    Object update(MultiPartUploadInfo multiPartUploadInfo, c<? super t> continuation);

    /**
     * Unlike the other methods, this takes no continuation and returns void, so there is no result
     * to await.
     */
    void updateField(String key, String value);
}
