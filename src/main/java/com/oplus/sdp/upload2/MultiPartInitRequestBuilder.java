/*
 * Builds the request that starts a multi-part upload from a MultiPartUploadInfo. The file's
 * directory and name come from its absolute path. The md5, size, last-modified time and part
 * number are copied from the info.
 */
package com.oplus.sdp.upload2;

import com.oplus.owork.service.data.remote.model.MultiPartFileInitRequest;
import com.oplus.owork.util.UniqueIdUtils;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import com.oplus.sdp.transfer.model.MultiPartUploadInfo;

import java.io.File;

public final class MultiPartInitRequestBuilder {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public MultiPartFileInitRequest buildMultiPartInitRequest(MultiPartUploadInfo data) {
        Intrinsics.checkNotNullParameter(data, "data");
        String absolutePath = data.getAbsolutePath();
        File file = new File(absolutePath);
        String duid = UniqueIdUtils.getDuidRaw();
        String parentDir = file.getParent();
        String md5 = data.getMd5();
        // A missing md5 is sent as an empty string rather than null.
        if (md5 == null) {
            md5 = "";
        }
        long size = data.getSize();
        long lastModified = data.getLastModified();
        String fileName = file.getName();
        int chunkCount = data.getPartNumber();
        String fileType = "deviceFile";
        // getParent returns null for a path with no directory part, e.g. "a.bin", and this check
        // then throws instead of building a request.
        Intrinsics.checkNotNullExpressionValue(parentDir, "parentDir");
        Intrinsics.checkNotNullExpressionValue(fileName, "fileName");
        // The constant 16777216L is passed whatever the file's size or part count.
        return new MultiPartFileInitRequest(duid, fileType, parentDir, md5, size, lastModified, fileName, 16777216L, chunkCount);
    }
}
