package com.oplus.sdp.dao;

import com.oplus.sdp.transfer.model.UploadInfo;
import com.oplus.sdp.tj.t;
import com.oplus.sdp.yj.c;

/**
 * updateDirect runs the same update as update, but in the caller's thread and without a
 * continuation.
 */
public abstract interface UploadInfoDao
{
  public abstract Object findByPath(String path, c<? super UploadInfo> continuation);

  public abstract Object insert(UploadInfo uploadInfo, c<? super t> continuation);

  public abstract Object deleteByPath(String path, c<? super t> continuation);

  public abstract Object update(UploadInfo uploadInfo, c<? super t> continuation);

  public abstract void updateDirect(UploadInfo uploadInfo);
}
