package com.oplus.sdp.dao;

import com.oplus.sdp.transfer.model.DownloadInfo;
import com.oplus.sdp.tj.t;
import com.oplus.sdp.yj.c;

/**
 * Access to download_info rows. Every method here identifies a row by fileId.
 */
public interface DownloadInfoDao {
    Object deleteByFileId(String fileId, c<? super t> continuation);

    Object insert(DownloadInfo downloadInfo, c<? super t> continuation);

    Object queryByFileId(String fileId, c<? super DownloadInfo> continuation);
}
