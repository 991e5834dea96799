/*
 * Carries the data for a download-done notification: a fixed id and path, plus success and failure
 * counts that can change after construction. Equality and the hash cover all four fields, so a
 * setter call changes the hash. An instance used as a hash key would then no longer be found under
 * its old hash.
 */
package com.oplus.sdp.notification;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadDoneNotificationInfo {

    private final int notificationId;

    private final String path;

    private int successCount;

    private int failureCount;

    public DownloadDoneNotificationInfo(int notificationId, String path, int successCount, int failureCount) {
        // Path must be non-null, and equals and hashCode rely on that.
        Intrinsics.checkNotNullParameter(path, "path");
        this.notificationId = notificationId;
        this.path = path;
        this.successCount = successCount;
        this.failureCount = failureCount;
    }

    public final int failureCount() {
        return this.failureCount;
    }

    public final int notificationId() {
        return this.notificationId;
    }

    public final int successCount() {
        return this.successCount;
    }

    public final void setFailureCount(int i) {
        this.failureCount = i;
    }

    public final void setSuccessCount(int i) {
        this.successCount = i;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadDoneNotificationInfo)) {
            return false;
        }
        DownloadDoneNotificationInfo downloadDoneNotificationInfo = (DownloadDoneNotificationInfo) obj;
        if (this.notificationId != downloadDoneNotificationInfo.notificationId) {
            return false;
        }
        // A null-safe comparison of the paths.
        if (!Intrinsics.areEqual(this.path, downloadDoneNotificationInfo.path)) {
            return false;
        }
        if (this.successCount != downloadDoneNotificationInfo.successCount) {
            return false;
        }
        return this.failureCount == downloadDoneNotificationInfo.failureCount;
    }

    @Override
    public int hashCode() {
        // Folds the fields in order with multiplier 31, and overflow wraps. For example, id 1,
        // path hash 10 and counts 2 and 3 give ((1*31+10)*31+2)*31+3 = 39466.
        return (((((Integer.hashCode(this.notificationId) * 31) + this.path.hashCode()) * 31) + Integer.hashCode(this.successCount)) * 31) + Integer.hashCode(this.failureCount);
    }

    @Override
    public String toString() {
        return "DownloadDoneNotificationInfo(notificationId=" + this.notificationId + ", path=" + this.path + ", successCount=" + this.successCount + ", failureCount=" + this.failureCount + ')';
    }
}
