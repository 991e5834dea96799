/*
 * Declares access to stored UploadInfo records by path. Lookup, insert, delete and update suspend,
 * taking a Continuation and returning Object, while updateDirect runs the update without
 * suspending.
 */
package com.oplus.sdp.dao;

import com.oplus.sdp.transfer.model.UploadInfo;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public abstract interface UploadInfoDao
{
  public abstract Object findByPath(String path, Continuation<? super UploadInfo> continuation);

  public abstract Object insert(UploadInfo uploadInfo, Continuation<? super Unit> continuation);

  public abstract Object deleteByPath(String path, Continuation<? super Unit> continuation);

  public abstract Object update(UploadInfo uploadInfo, Continuation<? super Unit> continuation);

  public abstract void updateDirect(UploadInfo uploadInfo);
}
