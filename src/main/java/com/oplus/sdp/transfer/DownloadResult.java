/*
 * Download result whose success is derived from its TransferStatus rather than stored. The status
 * code defaults to 100 "Do Nothing" and can be read only through toString.
 */
package com.oplus.sdp.transfer;

import com.oplus.owork.service.model.TransferStatus;

/**
 * 普通下载结果
 */
public final class DownloadResult extends TransferResult {
    /**
     * 文件状态
     */
    private TransferStatus status;
    /**
     * 状态码
     */
    private StatusCode statusCode;

    public DownloadResult(TransferStatus status, StatusCode statusCode) {
        this.status = status;
        this.statusCode = statusCode;
    }

    public DownloadResult(TransferStatus status) {
        this(status, StatusCode.Companion.getDoNothing());
    }

    public TransferStatus getStatus() {
        return status;
    }

    public void setStatus(TransferStatus status) {
        this.status = status;
    }

    public boolean isSuccess() {
        // True only for SUCCESS; any other status, including null, gives false.
        return status == TransferStatus.SUCCESS;
    }

    @Override
    public String toString() {
        return "Download Result: status = " + status + " ; statusCode = " + statusCode;
    }
}
