/*
 * Mutable result of a docs download, holding a success flag and a status code. With only the flag
 * given, the code defaults to 100 "Do Nothing". Both fields can be changed through setters.
 */
package com.oplus.sdp.transfer;

/**
 * docs文件下载结果
 */
public final class DocsDownloadResult extends TransferResult {
    /**
     * 结果：成功
     */
    private boolean success;
    /**
     * 状态码
     */
    private StatusCode statusCode;

    public DocsDownloadResult(boolean success, StatusCode statusCode) {
        this.success = success;
        this.statusCode = statusCode;
    }

    public DocsDownloadResult(boolean success) {
        this(success, StatusCode.Companion.getDoNothing());
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setStatusCode(StatusCode statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        // The status code prints through StatusCode.toString, for example "100 Do Nothing".
        return "Docs Download Result: success = " + success + " ; statusCode = " + statusCode;
    }
}
