/*
 * Describes one part of a multi-part transfer: a multi-part id, a sequence number, a byte range
 * and an eTag. It also carries a separately set part size and a database row id. Only the five
 * constructor values form the object's identity. equals, hashCode and toString ignore id and
 * partSize, so setting either leaves equality and hashing unchanged.
 */
package com.oplus.sdp.transfer.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MultiPartUrl {
  private String multiPartId;
  
  private int seqNumber;
  
  private long startRange;
  
  private long endRange;
  
  /**
   * Not a constructor argument; it stays 0 until setPartSize, and nothing here derives it from
   * startRange and endRange.
   */
  private long partSize;
  
  private String eTag;
  
  /** Row id of multi_part_url, given by the database on insert (0 until then). */
  private long id;
  
  public MultiPartUrl(String multiPartId, int seqNumber, long startRange, long endRange, String eTag) {
    // Only eTag is null-checked; multiPartId may be null, and hashCode maps that to 0.
    Intrinsics.checkNotNullParameter(eTag, "eTag");
    this.multiPartId = multiPartId;
    this.seqNumber = seqNumber;
    this.startRange = startRange;
    this.endRange = endRange;
    this.eTag = eTag;
  }
  
  // Default-argument constructor: each set bit in mask replaces that argument with its default.
  public MultiPartUrl(String multiPartId, int seqNumber, long startRange, long endRange, String eTag, int mask, DefaultConstructorMarker marker) {
    // startRange and endRange (bits 4 and 8) have no default and are always used as passed.
    // Example: mask 0x13 gives multiPartId null, seqNumber 1 and eTag "".
    this((mask & 1) != 0 ? null : multiPartId, (mask & 2) != 0 ? 1 : seqNumber, startRange, endRange, (mask & 0x10) != 0 ? "" : eTag);
  }
  
  public final long getId() {
    return this.id;
  }
  
  public final void setId(long id) {
    this.id = id;
  }
  
  public final String getMultiPartId() {
    return this.multiPartId;
  }
  
  public final int getSeqNumber() {
    return this.seqNumber;
  }
  
  public final long getStartRange() {
    return this.startRange;
  }
  
  public final long getEndRange() {
    return this.endRange;
  }
  
  public final long getPartSize() {
    return this.partSize;
  }
  
  public final void setPartSize(long partSize) {
    this.partSize = partSize;
  }
  
  public final String getETag() {
    return this.eTag;
  }
  
  @Override
  public boolean equals(Object other) {
    if (this == other)
      return true; 
    if (!(other instanceof MultiPartUrl))
      return false; 
    MultiPartUrl multiPartUrl = (MultiPartUrl)other;
    if (!Intrinsics.areEqual(this.multiPartId, multiPartUrl.multiPartId))
      return false; 
    if (this.seqNumber != multiPartUrl.seqNumber)
      return false; 
    if (this.startRange != multiPartUrl.startRange)
      return false; 
    if (this.endRange != multiPartUrl.endRange)
      return false; 
    return Intrinsics.areEqual(this.eTag, multiPartUrl.eTag);
  }
  
  @Override
  public int hashCode() {
    return (((((this.multiPartId == null) ? 0 : this.multiPartId.hashCode()) * 31 + Integer.hashCode(this.seqNumber)) * 31 + Long.hashCode(this.startRange)) * 31 + Long.hashCode(this.endRange)) * 31 + this.eTag.hashCode();
  }
  
  @Override
  public String toString() {
    return "MultiPartUrl(multiPartId=" + this.multiPartId + ", seqNumber=" + this.seqNumber + ", startRange=" + this.startRange + ", endRange=" + this.endRange + ", eTag=" + this.eTag + ")";
  }
}
