package com.oplus.sdp.download.repository;

import com.oplus.owork.service.data.remote.model.KingDocsRelationFileBasicInfo;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import com.oplus.sdp.transfer.model.DocsInfo;

/**
 * 文件相关的远程服务接口
 */
public interface FileRemoteDataSource {
    /**
     * 获取文档信息
     * @param fileId 文件id
     * @param continuation 协程
     */
    Object getDocsInfo(String fileId, Continuation<? super DocsInfo> continuation);

    /**
     * 删除文件
     * @param fileId 文件id
     * @param continuation 协程
     */
    Object deleteDocsInfo(String fileId, Continuation<? super Unit> continuation);

    /**
     * 获取文件链接
     * @param fileId 文件id
     * @param continuation 协程
     */
    Object fetchServiceFileId(String fileId, Continuation<? super String> continuation);

    /**
     * 获取相关文件的基本信息
     * @param fileId 文件id
     * @param continuation 协程
     */
    Object fetchDocsBasicInfo(String fileId, Continuation<? super KingDocsRelationFileBasicInfo> continuation);

    /**
     * 上传文件
     * @param filePath 文件路径
     * @param json JSON格式的字符串
     * @param fileName 文件名
     * @param continuation 协程
     */
    Object saveDocsInfo(String filePath, String json, String fileName, Continuation<? super Unit> continuation);
}
