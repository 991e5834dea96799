/*
 * Holds one upload's request id, local file path and the FileTransferMsg used for replies;
 * requestId has no setter and stays fixed, while the path and reply message can change. Equality
 * covers all three fields.
 */
package com.oplus.sdp.upload;

import com.oplus.sdp.filetransfer.FileTransferMsg;

import java.util.Objects;

/**
 * 上传任务信息
 */
public final class UploadTaskInfo {
    private String requestId;
    private String filePath;
    private FileTransferMsg uploadReplyInfo;

    public UploadTaskInfo(String requestId, String filePath, FileTransferMsg uploadReplyInfo) {
        this.requestId = requestId;
        this.filePath = filePath;
        this.uploadReplyInfo = uploadReplyInfo;
    }

    // Default-argument form: bit 4 of the mask leaves uploadReplyInfo null.
    public UploadTaskInfo(String requestId, String filePath, FileTransferMsg uploadReplyInfo, int mask,
            kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Only the value-4 bit matters and marker is ignored: mask 4 or 7 passes null, mask 3
        // keeps the given message.
        this(requestId, filePath, (mask & 4) != 0 ? null : uploadReplyInfo);
    }

    public final String getFilePath() {
        return filePath;
    }

    public final String getRequestId() {
        return requestId;
    }

    public final FileTransferMsg getUploadReplyInfo() {
        return uploadReplyInfo;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void setUploadReplyInfo(FileTransferMsg uploadReplyInfo) {
        this.uploadReplyInfo = uploadReplyInfo;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof UploadTaskInfo)) {
            return false;
        }
        UploadTaskInfo that = (UploadTaskInfo) other;
        if (!Objects.equals(requestId, that.requestId)) {
            return false;
        }
        if (!Objects.equals(filePath, that.filePath)) {
            return false;
        }
        if (!Objects.equals(uploadReplyInfo, that.uploadReplyInfo)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computed as (requestId hash × 31 + filePath hash) × 31 plus the reply message's hash or
        // 0; requestId and filePath must be non-null here, and changing a field through a setter
        // changes the hash.
        int result = (requestId.hashCode() * 31 + filePath.hashCode()) * 31;
        FileTransferMsg info = uploadReplyInfo;
        return result + (info == null ? 0 : info.hashCode());
    }

    @Override
    public String toString() {
        // filePath is left out of the text.
        return "UploadTaskInfo(requestId='" + requestId + "', uploadReplyInfo=" + uploadReplyInfo + ")";
    }

}
