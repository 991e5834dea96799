/*
 * Combines a file download source with a DAO for download records. download and cancelDownload
 * pass straight to the source, and getFileBaseInfo asks the source for file metadata. The query,
 * save and remove methods read or change records by file id through the DAO. The suspend-style
 * methods are Kotlin suspend functions seen from Java, so each returns either its value or the
 * coroutine-suspended marker. Both dependencies are fixed at construction and shared by every
 * call.
 */
package com.oplus.sdp.download.repository;

import com.oplus.owork.service.data.remote.model.FileBaseInfo;
import com.oplus.owork.service.data.repository.datasource.FileDownloadDataSource;
import kotlin.coroutines.Continuation;
import com.oplus.sdp.dao.DownloadInfoDao;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import com.oplus.sdp.download3.DownloadListener;
import com.oplus.sdp.transfer.model.DownloadInfo;
import com.oplus.sdp.util.Logger2;

import kotlin.coroutines.intrinsics.IntrinsicsKt;

/**
 * 文件下载仓库，负责与下载数据源及下载信息数据库的交互
 */
public final class FileDownloadRepository {
    /**
     * Companion with no members of its own, built through the marker constructor below.
     */
    public static final Companion Companion = new Companion(null);
    private final FileDownloadDataSource fileDownloadDataSource;
    private final DownloadInfoDao downloadInfoDao;

    /**
     * 初始化方法
     * @param fileDownloadDataSource 文件下载数据源
     * @param downloadInfoDao 下载信息数据库操作接口
     */
    public FileDownloadRepository(FileDownloadDataSource fileDownloadDataSource, DownloadInfoDao downloadInfoDao) {
        // Both checks run before either field is set, so a null dependency fails at construction
        // and names the parameter, rather than failing later inside a download call.
        Intrinsics.checkNotNullParameter(fileDownloadDataSource, "fileDownloadDataSource");
        Intrinsics.checkNotNullParameter(downloadInfoDao, "downloadInfoDao");
        this.fileDownloadDataSource = fileDownloadDataSource;
        this.downloadInfoDao = downloadInfoDao;
    }

    /**
     * 取消下载
     */
    public final void cancelDownload() {
        Logger2.debug("FileDownloadRepository", "cancelDownload");
        this.fileDownloadDataSource.cancel();
    }

    public final Object removeDownloadInfo(String str, Continuation<? super Unit> continuation) {
        Object deleteResult = this.downloadInfoDao.deleteByFileId(str, continuation);
        // The suspended marker is returned unchanged so that the caller suspends until the delete
        // resumes it. Any other result from the DAO is dropped and replaced by Unit, so callers
        // never see what deleteByFileId returned.
        return deleteResult == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? deleteResult : Unit.INSTANCE;
    }

    /**
     * 开始下载
     * @param downloadInfo 待下载的信息
     * @param downloadProgressListener 进度监听器
     */
    public final void download(DownloadInfo downloadInfo, DownloadListener downloadProgressListener) {
        Intrinsics.checkNotNullParameter(downloadInfo, "downloadInfo");
        Intrinsics.checkNotNullParameter(downloadProgressListener, "downloadProgressListener");
        Logger2.debug("FileDownloadRepository", "download -> downloadInfo = " + downloadInfo);
        this.fileDownloadDataSource.download(downloadInfo, downloadProgressListener);
    }

    /**
     * 根据文件id查询下载信息
     * @param fileId 文件id
     * @param continuation 协程
     */
    public final Object queryDownloadInfo(String fileId, Continuation<? super DownloadInfo> continuation) {
        // Returns the DAO result directly, so the caller gets either the stored record or the
        // suspended marker.
        return this.downloadInfoDao.queryByFileId(fileId, continuation);
    }

    /**
     * 获取文件基本信息
     * @param str 文件id
     * @param continuation 协程
     */
    public final Object getFileBaseInfo(String str, Continuation<? super FileBaseInfo> continuation) {
        return this.fileDownloadDataSource.obtainFileBasicInfo(str, continuation);
    }

    /**
     * 保存下载信息
     * @param downloadInfo 下载信息
     * @param continuation 协程
     */
    public final Object saveDownloadInfo(DownloadInfo downloadInfo, Continuation<? super Unit> continuation) {
        Object insertResult = this.downloadInfoDao.insert(downloadInfo, continuation);
        // Uses the same suspension pass-through as removeDownloadInfo, so the insert's own return
        // value is replaced by Unit.
        return insertResult == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? insertResult : Unit.INSTANCE;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The static field above calls this constructor with null to reach the private one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
