/*
 * Mutable state of one multi-part upload of a local file. The path and name are fixed, while
 * modification time, size, md5, multi-part id, file id, status string and part number change
 * through setters. absolutePath, fileName and fileStatus are kept non-null by the constructor
 * checks and by setFileStatus; md5, multiPartId and fileId may be null. equals and hashCode cover
 * all nine fields, so changing a mutable one after the object is used as a hash key changes its
 * hash.
 */
package com.oplus.sdp.transfer.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class MultiPartUploadInfo {
  private final String absolutePath;
  
  private final String fileName;
  
  private long lastModified;
  
  private long size;
  
  private String md5;
  
  private String multiPartId;
  
  private String fileId;
  
  private String fileStatus;
  
  /**
   * Plain int with no range check; the default-argument constructor supplies 1.
   */
  private int partNumber;
  
  public MultiPartUploadInfo(String absolutePath, String fileName, long lastModified, long size, String md5, String multiPartId, String fileId, String fileStatus, int partNumber) {
    Intrinsics.checkNotNullParameter(absolutePath, "absolutePath");
    Intrinsics.checkNotNullParameter(fileName, "fileName");
    // md5, multiPartId and fileId are not checked here, although the default-argument constructor
    // gives md5 and multiPartId "" rather than null.
    Intrinsics.checkNotNullParameter(fileStatus, "fileStatus");
    this.absolutePath = absolutePath;
    this.fileName = fileName;
    this.lastModified = lastModified;
    this.size = size;
    this.md5 = md5;
    this.multiPartId = multiPartId;
    this.fileId = fileId;
    this.fileStatus = fileStatus;
    this.partNumber = partNumber;
  }
  
  // Default-argument constructor: each set bit in mask replaces that argument with its default.
  public MultiPartUploadInfo(String absolutePath, String fileName, long lastModified, long size, String md5, String multiPartId, String fileId, String fileStatus, int partNumber, int mask, DefaultConstructorMarker marker) {
    // Only the last five arguments have defaults (bits 0x10 through 0x100); path, name,
    // lastModified and size are always used as passed. Example: mask 0x180 keeps md5, multiPartId
    // and fileId but sets fileStatus to "init" and partNumber to 1; mask 0x1F0 also gives md5 "",
    // multiPartId "" and fileId null.
    this(absolutePath, fileName, lastModified, size, (mask & 0x10) != 0 ? "" : md5, (mask & 0x20) != 0 ? "" : multiPartId, (mask & 0x40) != 0 ? null : fileId, (mask & 0x80) != 0 ? "init" : fileStatus, (mask & 0x100) != 0 ? 1 : partNumber);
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
  
  public final void setLastModified(long lastModified) {
    this.lastModified = lastModified;
  }
  
  public final void setSize(long size) {
    this.size = size;
  }
  
  public final void setMd5(String md5) {
    this.md5 = md5;
  }
  
  public final void setMultiPartId(String multiPartId) {
    this.multiPartId = multiPartId;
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
    // Same null rule as the constructor, so fileStatus.hashCode() in hashCode never meets null.
    Intrinsics.checkNotNullParameter(fileStatus, "<set-?>");
    this.fileStatus = fileStatus;
  }
  
  public final String getMultiPartId() {
    return this.multiPartId;
  }
  
  public final String getAbsolutePath() {
    return this.absolutePath;
  }
  
  public final int getPartNumber() {
    return this.partNumber;
  }
  
  public final void setPartNumber(int partNumber) {
    this.partNumber = partNumber;
  }
  
  @Override
  public boolean equals(Object other) {
    if (this == other)
      return true; 
    if (!(other instanceof MultiPartUploadInfo))
      return false; 
    MultiPartUploadInfo multiPartUploadInfo = (MultiPartUploadInfo)other;
    if (!Intrinsics.areEqual(this.absolutePath, multiPartUploadInfo.absolutePath))
      return false; 
    if (!Intrinsics.areEqual(this.fileName, multiPartUploadInfo.fileName))
      return false; 
    if (this.lastModified != multiPartUploadInfo.lastModified)
      return false; 
    if (this.size != multiPartUploadInfo.size)
      return false; 
    if (!Intrinsics.areEqual(this.md5, multiPartUploadInfo.md5))
      return false; 
    if (!Intrinsics.areEqual(this.multiPartId, multiPartUploadInfo.multiPartId))
      return false; 
    if (!Intrinsics.areEqual(this.fileId, multiPartUploadInfo.fileId))
      return false; 
    if (!Intrinsics.areEqual(this.fileStatus, multiPartUploadInfo.fileStatus))
      return false; 
    return (this.partNumber == multiPartUploadInfo.partNumber);
  }
  
  @Override
  public int hashCode() {
    // The three nullable Strings add 0 when null; the other six fields are combined directly with
    // the usual 31 multiplier.
    return (((((((this.absolutePath.hashCode() * 31 + this.fileName.hashCode()) * 31 + Long.hashCode(this.lastModified)) * 31 + Long.hashCode(this.size)) * 31 + ((this.md5 == null) ? 0 : this.md5.hashCode())) * 31 + ((this.multiPartId == null) ? 0 : this.multiPartId.hashCode())) * 31 + ((this.fileId == null) ? 0 : this.fileId.hashCode())) * 31 + this.fileStatus.hashCode()) * 31 + Integer.hashCode(this.partNumber);
  }
  
  @Override
  public String toString() {
    // absolutePath is left out of the text, though equals still compares it.
    return "MultiPartUploadInfo(fileName='" + this.fileName + "', lastModified=" + this.lastModified + ", size=" + this.size + ", md5=" + this.md5 + ", multiPartId=" + this.multiPartId + ", fileId=" + this.fileId + ", fileStatus='" + this.fileStatus + "', partNumber=" + this.partNumber + ")";
  }
}
