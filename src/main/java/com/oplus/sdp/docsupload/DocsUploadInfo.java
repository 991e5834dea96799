/*
 * Holds one docs upload request: an id, the file path, and two flags saying whether a notification
 * and a reply are needed. equals and hashCode use all four fields, while toString leaves out the
 * file path.
 */
package com.oplus.sdp.docsupload;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DocsUploadInfo {
    private final String requestId;
    private String filePath;
    private boolean needNotification;
    private boolean needReply;

    public DocsUploadInfo(String requestId, String filePath, boolean needNotification, boolean needReply) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(filePath, "filePath");
        this.requestId = requestId;
        this.filePath = filePath;
        this.needNotification = needNotification;
        this.needReply = needReply;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final boolean getNeedNotification() {
        return this.needNotification;
    }

    public final boolean getNeedReply() {
        return this.needReply;
    }

    public final String getRequestId() {
        return this.requestId;
    }

    @Override // java.lang.Object
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DocsUploadInfo)) {
            return false;
        }
        DocsUploadInfo docsUploadInfo = (DocsUploadInfo) obj;
        if (!Intrinsics.areEqual(this.requestId, docsUploadInfo.requestId)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.filePath, docsUploadInfo.filePath)) {
            return false;
        }
        if (this.needNotification != docsUploadInfo.needNotification) {
            return false;
        }
        return this.needReply == docsUploadInfo.needReply;
    }

    @Override // java.lang.Object
    public int hashCode() {
        // Folds requestId, filePath and the two flags (1 for true, 0 for false) together with
        // multiplier 31, in the same field order that equals compares them.
        return (((((this.requestId.hashCode() * 31) + this.filePath.hashCode()) * 31) + (this.needNotification ? 1 : 0)) * 31) + (this.needReply ? 1 : 0);
    }

    @Override // java.lang.Object
    public String toString() {
        return "DocsUploadInfo(requestId='" + this.requestId + "', needNotification=" + this.needNotification + ", needReply=" + this.needReply + ')';
    }

    /**
     * Kotlin default-argument constructor: bit 4 of mask forces needNotification to false and bit
     * 8 forces needReply to true. For example, mask 12 gives false and true whatever flags were
     * passed, and mask 0 keeps the given ones.
     */
    public DocsUploadInfo(String requestId, String filePath, boolean needNotification, boolean needReply, int mask, DefaultConstructorMarker marker) {
        this(requestId, filePath, (mask & 4) != 0 ? false : needNotification, (mask & 8) != 0 ? true : needReply);
    }
}
