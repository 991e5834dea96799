/*
 * Declares access to stored MultiPartUrl records grouped by multiPartId. Insert, eTag update and
 * delete block the caller, while the two lookups suspend, taking a Continuation and returning
 * Object.
 */
package com.oplus.sdp.dao;

import com.oplus.sdp.transfer.model.MultiPartUrl;
import kotlin.coroutines.Continuation;

import java.util.List;

public abstract interface MultiPartUrlDao
{
  public abstract void insert(MultiPartUrl multiPartUrl);

  public abstract void updateETag(String eTag, String multiPartId, int seqNumber);

  public abstract void deleteByMultiPartId(String multiPartId);

  public abstract Object findByMultiPartId(String multiPartId, Continuation<? super List<MultiPartUrl>> continuation);

  public abstract Object findBySeqNumber(String multiPartId, int seqNumber, Continuation<? super MultiPartUrl> continuation);
}
