/*
 * Value object for one document file. relationId and filePath are fixed at construction, and the
 * other four fields are held privately and exposed only through getters. Every String field must
 * be non-null, which the primary constructor enforces and which lets hashCode call hashCode on
 * them directly. equals and hashCode cover all six fields in the same order, so equal objects hash
 * alike, while toString leaves out filePath.
 */
package com.oplus.sdp.transfer.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DocsInfo {
  /**
   * Holds no members; the null argument picks the marker constructor.
   */
  public static final Companion COMPANION = new Companion(null);
  
  private final String relationId;
  private final String filePath;
  private String originFileId;
  private int docVersion;
  private String lastVersionFileId;
  private String fileStatus;
  
  public DocsInfo(String relationId, String filePath, String originFileId, int docVersion, String lastVersionFileId, String fileStatus) {
    // Each check throws before any field is set, so a constructed DocsInfo never holds a null
    // String; docVersion is a primitive and needs no check.
    Intrinsics.checkNotNullParameter(relationId, "relationId");
    Intrinsics.checkNotNullParameter(filePath, "filePath");
    Intrinsics.checkNotNullParameter(originFileId, "originFileId");
    Intrinsics.checkNotNullParameter(lastVersionFileId, "lastVersionFileId");
    Intrinsics.checkNotNullParameter(fileStatus, "fileStatus");
    this.relationId = relationId;
    this.filePath = filePath;
    this.originFileId = originFileId;
    this.docVersion = docVersion;
    this.lastVersionFileId = lastVersionFileId;
    this.fileStatus = fileStatus;
  }
  
  // Default-argument constructor: each set bit in mask replaces that argument with its default.
  public DocsInfo(String relationId, String filePath, String originFileId, int docVersion, String lastVersionFileId, String fileStatus, int mask, DefaultConstructorMarker marker) {
    // Bits 1 and 2 have no default here, so relationId and filePath are always taken as passed.
    // Example: mask 0x30 keeps originFileId and docVersion but sets lastVersionFileId to "" and
    // fileStatus to "upload_init"; mask 0x3C additionally gives originFileId "" and docVersion 0.
    this(relationId, filePath, (mask & 4) != 0 ? "" : originFileId, (mask & 8) != 0 ? 0 : docVersion, (mask & 0x10) != 0 ? "" : lastVersionFileId, (mask & 0x20) != 0 ? "upload_init" : fileStatus);
  }
  
  public final String getRelationId() {
    return this.relationId;
  }
  
  public final String getFilePath() {
    return this.filePath;
  }
  
  public final String getOriginFileId() {
    return this.originFileId;
  }
  
  public final int getDocVersion() {
    return this.docVersion;
  }
  
  public final String getLastVersionFileId() {
    return this.lastVersionFileId;
  }
  
  public final String getFileStatus() {
    return this.fileStatus;
  }
  
  @Override
  public boolean equals(Object other) {
    if (this == other)
      return true; 
    if (!(other instanceof DocsInfo))
      return false; 
    DocsInfo docsInfo = (DocsInfo)other;
    if (!Intrinsics.areEqual(this.relationId, docsInfo.relationId))
      return false; 
    if (!Intrinsics.areEqual(this.filePath, docsInfo.filePath))
      return false; 
    if (!Intrinsics.areEqual(this.originFileId, docsInfo.originFileId))
      return false; 
    if (this.docVersion != docsInfo.docVersion)
      return false; 
    if (!Intrinsics.areEqual(this.lastVersionFileId, docsInfo.lastVersionFileId))
      return false; 
    return Intrinsics.areEqual(this.fileStatus, docsInfo.fileStatus);
  }
  
  @Override
  public int hashCode() {
    // Standard 31-multiplier fold over the same six fields that equals compares, using
    // Integer.hashCode for the int; int overflow simply wraps.
    return ((((this.relationId.hashCode() * 31 + this.filePath.hashCode()) * 31 + this.originFileId.hashCode()) * 31 + Integer.hashCode(this.docVersion)) * 31 + this.lastVersionFileId.hashCode()) * 31 + this.fileStatus.hashCode();
  }
  
  @Override
  public String toString() {
    // filePath is left out of this text, so two instances that differ only there print the same.
    return "DocsInfo(relationId='" + this.relationId + "', originFileId='" + this.originFileId + "', docVersion=" + this.docVersion + ", lastVersionFileId='" + this.lastVersionFileId + "', fileStatus='" + this.fileStatus + "')";
  }
  
  public static final class Companion {
    private Companion() {}
    
    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }
}
