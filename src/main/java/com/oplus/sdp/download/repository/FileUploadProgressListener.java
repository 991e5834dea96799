/*
 * Listener receiving progress, total and delta values, once as the upload proceeds and once on
 * completion.
 */
package com.oplus.sdp.download.repository;

/**
 * 文件上传进度监听器接口
 * <p>
 * 用于监听文件上传的进度。
 */
public interface FileUploadProgressListener{
    void onProgress(long progress, long total, long delta);
    void onComplete(long progress, long total, long delta);
}
