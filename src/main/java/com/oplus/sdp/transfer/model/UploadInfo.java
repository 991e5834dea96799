/*
 * Record of an upload of a local file. Path, name, modification time and size are fixed at
 * construction, while md5, file id and status string can be changed later. absolutePath, fileName
 * and fileStatus must be non-null, enforced by the constructor checks and by setFileStatus; md5
 * and fileId may be null. equals and hashCode use all seven fields, so updating md5, fileId or
 * fileStatus changes both.
 */
package com.oplus.sdp.transfer.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class UploadInfo {
  private final String absolutePath;
  
  private final String fileName;
  
  private final long lastModified;
  
  private final long size;
  
  private String md5;
  
  private String fileId;
  
  private String fileStatus;
  
  public UploadInfo(String absolutePath, String fileName, long lastModified, long size, String md5, String fileId, String fileStatus) {
    Intrinsics.checkNotNullParameter(absolutePath, "absolutePath");
    Intrinsics.checkNotNullParameter(fileName, "fileName");
    Intrinsics.checkNotNullParameter(fileStatus, "fileStatus");
    this.absolutePath = absolutePath;
    this.fileName = fileName;
    this.lastModified = lastModified;
    this.size = size;
    this.md5 = md5;
    this.fileId = fileId;
    this.fileStatus = fileStatus;
  }
  
  // Default-argument constructor: each set bit in mask replaces that argument with its default.
  public UploadInfo(String absolutePath, String fileName, long lastModified, long size, String md5, String fileId, String fileStatus, int mask, DefaultConstructorMarker marker) {
    // Only the last three arguments have defaults; the four fixed fields are always taken as
    // passed. Example: mask 0x60 keeps md5, sets fileId to null and fileStatus to "init"; mask
    // 0x70 also sets md5 to "".
    this(absolutePath, fileName, lastModified, size, (mask & 0x10) != 0 ? "" : md5, (mask & 0x20) != 0 ? null : fileId, (mask & 0x40) != 0 ? "init" : fileStatus);
  }
  
  public final String getAbsolutePath() {
    return this.absolutePath;
  }
  
  public final String getFileName() {
    return this.fileName;
  }
  
  public final long getLastModified() {
    return this.lastModified;
  }
  
  public final long getSize() {
    return this.size;
  }
  
  public final String getMd5() {
    return this.md5;
  }
  
  /**
   * Accepts null even though the default-argument constructor uses "", and equals treats null and
   * "" as different.
   */
  public final void setMd5(String md5) {
    this.md5 = md5;
  }
  
  public final String getFileId() {
    return this.fileId;
  }
  
  public final void setFileId(String fileId) {
    this.fileId = fileId;
  }
  
  public final String getFileStatus() {
    return this.fileStatus;
  }
  
  public final void setFileStatus(String fileStatus) {
    Intrinsics.checkNotNullParameter(fileStatus, "<set-?>");
    this.fileStatus = fileStatus;
  }
  
  @Override
  public boolean equals(Object other) {
    if (this == other)
      return true; 
    if (!(other instanceof UploadInfo))
      return false; 
    UploadInfo uploadInfo = (UploadInfo)other;
    if (!Intrinsics.areEqual(this.absolutePath, uploadInfo.absolutePath))
      return false; 
    if (!Intrinsics.areEqual(this.fileName, uploadInfo.fileName))
      return false; 
    if (this.lastModified != uploadInfo.lastModified)
      return false; 
    if (this.size != uploadInfo.size)
      return false; 
    if (!Intrinsics.areEqual(this.md5, uploadInfo.md5))
      return false; 
    if (!Intrinsics.areEqual(this.fileId, uploadInfo.fileId))
      return false; 
    return Intrinsics.areEqual(this.fileStatus, uploadInfo.fileStatus);
  }
  
  @Override
  public int hashCode() {
    // md5 and fileId add 0 when null; the non-null fields are hashed directly.
    return (((((this.absolutePath.hashCode() * 31 + this.fileName.hashCode()) * 31 + Long.hashCode(this.lastModified)) * 31 + Long.hashCode(this.size)) * 31 + ((this.md5 == null) ? 0 : this.md5.hashCode())) * 31 + ((this.fileId == null) ? 0 : this.fileId.hashCode())) * 31 + this.fileStatus.hashCode();
  }
  
  @Override
  public String toString() {
    // absolutePath is left out of the text, though equals compares it.
    return "UploadInfo(fileName='" + this.fileName + "', lastModified=" + this.lastModified + ", size=" + this.size + ", md5=" + this.md5 + ", fileId=" + this.fileId + ", fileStatus='" + this.fileStatus + "')";
  }
}
