/*
 * Suspend-style contract for uploading a File described by a FileDiffMetric, which reports
 * progress to a FileUploadProgressListener and resolves to a String. It also obtains, saves and
 * removes MultiPartUploadInfo records and fetches an init response for such a record. cancelUpload
 * is the only member with no Continuation, so it does not suspend.
 */
package com.oplus.sdp.download.repository;

import com.oplus.owork.service.data.remote.model.MultiPartFileUrlInitResponse;
import com.oplus.owork.service.model.FileDiffMetric;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import com.oplus.sdp.transfer.model.MultiPartUploadInfo;

import java.io.File;

/**
 * 文件上传数据源接口
 * <p>
 * 用于定义文件上传的核心功能。
 */
public interface FileUploadDataSource2 {
    /**
     * 上传文件
     *
     * @param file 文件对象
     * @param fileDiffMetric 文件metric信息
     * @param fileUploadProgressListener 上传进度监听器
     * @param continuation 协程
     */
    Object upload(File file, FileDiffMetric fileDiffMetric, FileUploadProgressListener fileUploadProgressListener, Continuation<? super String> continuation);

    Object obtainUploadInfo(File file, FileDiffMetric fileDiffMetric, Continuation<? super MultiPartUploadInfo> continuation);

    Object removeUploadInfo(String str, Continuation<? super Unit> continuation);

    Object fetchPreInitResponse(MultiPartUploadInfo multiPartUploadInfo, Continuation<? super MultiPartFileUrlInitResponse> continuation);

    Object saveUploadInfo(MultiPartUploadInfo multiPartUploadInfo, Continuation<? super Unit> continuation);

    void cancelUpload();
}
