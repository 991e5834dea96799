/*
 * Callback pair that receives transmitted and total byte counts during an upload.
 */
package com.oplus.sdp.upload;

public interface UploadProgressListener {
    //更新文件上传进度
    void onUploadProgress(
        long transmitted,
        long fileSize
    );

    //上传暂停
    void onUploadPaused(
        long transmitted,
        long fileSize
    );
}
