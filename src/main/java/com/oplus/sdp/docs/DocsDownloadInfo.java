/*
 * Value object for one document download request: request id, target path, relation id and a
 * createDocs flag. The constructor rejects null for any of the three strings, so the string
 * getters, equals and hashCode never meet null. Two instances are equal only when all four fields
 * match, and hashCode combines the same four fields.
 */
package com.oplus.sdp.docs;

import kotlin.jvm.internal.Intrinsics;

public final class DocsDownloadInfo {
    private final String requestId;
    private final String targetPath;
    private final String relationId;
    /**
     * Not final, but nothing here assigns it after construction.
     */
    private boolean createDocs;

    public DocsDownloadInfo(String requestId, String targetPath, String relationId, boolean createDocs) {
        Intrinsics.checkNotNullParameter(requestId, "requestId");
        Intrinsics.checkNotNullParameter(targetPath, "targetPath");
        Intrinsics.checkNotNullParameter(relationId, "relationId");
        this.requestId = requestId;
        this.targetPath = targetPath;
        this.relationId = relationId;
        this.createDocs = createDocs;
    }

    public final boolean isCreateDocs() {
        return this.createDocs;
    }

    public final String getRelationId() {
        return this.relationId;
    }

    public final String getRequestId() {
        return this.requestId;
    }

    public final String getTargetPath() {
        return this.targetPath;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (!(other instanceof DocsDownloadInfo)) {
            return false;
        }

        DocsDownloadInfo that = (DocsDownloadInfo) other;
        // Fields are compared in declaration order and the first mismatch returns false.
        if (!Intrinsics.areEqual(this.requestId, that.requestId)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.targetPath, that.targetPath)) {
            return false;
        }

        if (!Intrinsics.areEqual(this.relationId, that.relationId)) {
            return false;
        }

        return this.createDocs == that.createDocs;
    }

    public int hashCode() {
        // Base-31 fold over the three strings, then createDocs adds 1 or 0; for string hashes 1, 2
        // and 3 with createDocs true: ((1*31+2)*31+3)*31+1 = 1024*31+1 = 31745.
        return (((this.requestId.hashCode() * 31 + this.targetPath.hashCode()) * 31 + this.relationId.hashCode()) * 31) + (this.createDocs ? 1 : 0);
    }

    public String toString() {
        // Prints requestId, relationId and createDocs but leaves out targetPath.
        return "DocsDownloadInfo(requestId='" + this.requestId + "', relationId='" + this.relationId + "', createDocs=" + this.createDocs + ')';
    }
}
