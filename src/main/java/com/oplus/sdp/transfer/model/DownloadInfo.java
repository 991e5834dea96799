/*
 * Mutable record of one download: a file id, an optional local path, the expected and received
 * byte counts, an int status and a refresh timestamp. The no-argument constructor and reset both
 * bring the four numeric fields to the same starting values (contentLength -1, the rest 0). reset
 * keeps fileId and filePath. lastRefreshTime has no setter, so it changes only through a
 * constructor or reset. equals and hashCode use all six fields.
 */
package com.oplus.sdp.transfer.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DownloadInfo {
  public static final Companion COMPANION = new Companion(null);
  
  private String fileId;
  
  private String filePath;
  
  private long contentLength;
  
  private long currentLength;
  
  private int status;
  
  private long lastRefreshTime;
  
  public DownloadInfo(String fileId, String filePath, long contentLength, long currentLength, int status, long lastRefreshTime) {
    // Only fileId is null-checked; filePath may be null, which equals and hashCode both handle.
    Intrinsics.checkNotNullParameter(fileId, "fileId");
    this.fileId = fileId;
    this.filePath = filePath;
    this.contentLength = contentLength;
    this.currentLength = currentLength;
    this.status = status;
    this.lastRefreshTime = lastRefreshTime;
  }
  
  // Default-argument constructor: each set bit in mask replaces that argument with its default.
  public DownloadInfo(String fileId, String filePath, long contentLength, long currentLength, int status, long lastRefreshTime, int mask, DefaultConstructorMarker marker) {
    // Every argument has a default here. The last ternary is written the other way round but
    // follows the same rule: with bit 0x20 clear, lastRefreshTime is kept, and with it set,
    // lastRefreshTime is 0.
    this((mask & 1) != 0 ? "" : fileId, (mask & 2) != 0 ? null : filePath, (mask & 4) != 0 ? -1L : contentLength, (mask & 8) != 0 ? 0L : currentLength, (mask & 0x10) != 0 ? 0 : status, (mask & 0x20) == 0 ? lastRefreshTime : 0L);
  }
  
  public DownloadInfo() {
    // Mask 63 (0x3F) sets all six bits, so the null fileId is replaced by "" before the primary
    // constructor's null check runs. The result is fileId "", filePath null, contentLength -1 and
    // zeros elsewhere.
    this(null, null, 0L, 0L, 0, 0L, 63, null);
  }
  
  public final String getFileId() {
    return this.fileId;
  }
  
  public final void setFileId(String fileId) {
    Intrinsics.checkNotNullParameter(fileId, "<set-?>");
    this.fileId = fileId;
  }
  
  public final String getFilePath() {
    return this.filePath;
  }
  
  public final void setFilePath(String filePath) {
    this.filePath = filePath;
  }
  
  public final long getContentLength() {
    return this.contentLength;
  }
  
  public final void setContentLength(long contentLength) {
    this.contentLength = contentLength;
  }
  
  public final long getCurrentLength() {
    return this.currentLength;
  }
  
  public final void setCurrentLength(long currentLength) {
    this.currentLength = currentLength;
  }
  
  public final int getStatus() {
    return this.status;
  }
  
  public final void setStatus(int status) {
    this.status = status;
  }
  
  public final long getLastRefreshTime() {
    return this.lastRefreshTime;
  }
  
  /**
   * fileId and filePath are left as they are, so after reset the object still refers to the same
   * file and path.
   */
  public final void reset() {
    this.currentLength = 0L;
    this.contentLength = -1L;
    this.status = 0;
    this.lastRefreshTime = 0L;
  }
  
  @Override
  public boolean equals(Object other) {
    if (this == other)
      return true; 
    if (!(other instanceof DownloadInfo))
      return false; 
    DownloadInfo downloadInfo = (DownloadInfo)other;
    if (!Intrinsics.areEqual(this.fileId, downloadInfo.fileId))
      return false; 
    if (!Intrinsics.areEqual(this.filePath, downloadInfo.filePath))
      return false; 
    if (this.contentLength != downloadInfo.contentLength)
      return false; 
    if (this.currentLength != downloadInfo.currentLength)
      return false; 
    if (this.status != downloadInfo.status)
      return false; 
    return (this.lastRefreshTime == downloadInfo.lastRefreshTime);
  }
  
  @Override
  public int hashCode() {
    // filePath contributes 0 when null; fileId needs no such guard because both the constructor
    // and setFileId reject null.
    return ((((this.fileId.hashCode() * 31 + ((this.filePath == null) ? 0 : this.filePath.hashCode())) * 31 + Long.hashCode(this.contentLength)) * 31 + Long.hashCode(this.currentLength)) * 31 + Integer.hashCode(this.status)) * 31 + Long.hashCode(this.lastRefreshTime);
  }
  
  @Override
  public String toString() {
    return "DownloadInfo(fileId='" + this.fileId + "', contentLength=" + this.contentLength + ", currentLength=" + this.currentLength + ", status=" + this.status + ", lastRefreshTime=" + this.lastRefreshTime + ")";
  }
  
  public static final class Companion {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
