/*
 * Chooses how a file's fingerprint is computed: computeFingerprint delegates MD5 to
 * FileUtils.computeMd5 and LAST_MODIFIED to FileUtils.fileFingerprint.
 */
package com.oplus.owork.service.model;

import com.oplus.sdp.helper.FileUtils;

import kotlin.NoWhenBranchMatchedException;

public enum FileDiffMetric {
    MD5,
    LAST_MODIFIED;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public static String computeFingerprint(String filePath, FileDiffMetric fileDiffMetric) {
            // A null metric makes this switch throw NullPointerException; the default branch only
            // guards against constants that have no case here.
            switch (fileDiffMetric) {
                case MD5:
                    return FileUtils.computeMd5(filePath);
                case LAST_MODIFIED:
                    return FileUtils.fileFingerprint(filePath);
                default:
                    throw new NoWhenBranchMatchedException();
            }
        }
    }
}
