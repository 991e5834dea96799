/*
 * Upload outcome made of a success flag, a file id and a status code, all fixed at construction.
 * The shorter constructors default the code to 100 "Do Nothing".
 */
package com.oplus.sdp.transfer;

/**
 * 上传结果
 */
public final class UploadResult extends TransferResult {
    /** 结果：成功 */
    private final boolean success;
    /** 文件 ID */
    private String fileId;
    /** 状态码 */
    private final StatusCode statusCode;

    public UploadResult(boolean success, String fileId, StatusCode statusCode) {
        this.success = success;
        this.fileId = fileId;
        this.statusCode = statusCode;
    }

    public UploadResult(boolean success, String fileId) {
        this(success, fileId, StatusCode.Companion.getDoNothing());
    }

    public UploadResult(boolean success) {
        // With only the flag known, the file id is the empty string rather than null.
        this(success, "", StatusCode.Companion.getDoNothing());
    }

    public String getFileId() {
        return fileId;
    }

    public boolean getSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "Upload Result: success = " + success + " ; fileId = " + fileId + " ; statusCode = " + statusCode;
    }
}
