/*
 * Queues file-download tasks that arrive as service intents and runs them on coroutines in the
 * supplied scope, at most maxRunningTasks (1) at a time. onStartCommand routes each intent to an
 * enqueue, pause, resume, cancel or stop handler. New and resumed tasks go into waitingQueue, and
 * promoteWaitingTasks moves them into runningQueue up to the limit and starts internalDownload for
 * each. Every download installs a fresh stopLatch, which its finally block or its stop callback
 * counts down, so internalCancel can block until that transfer has ended. When a download
 * finishes, finished promotes the next task and calls the registered StopCallback once nothing is
 * running.
 */
package com.oplus.owork.service.download

import android.content.Context
import android.content.Intent
import com.oplus.owork.service.model.TransferStatus
import com.oplus.owork.service.msgsync.obtainFileTransferInfo
import com.oplus.owork.service.msgsync.retryObtainFileTransferMsg
import com.oplus.sdp.download.DownloadTaskInfo
import com.oplus.sdp.download.DownloadTaskInfoFactory
import com.oplus.sdp.download.FileDownloadReply
import com.oplus.sdp.notification.NotificationFactory
import com.oplus.sdp.helper.MediaScanBatcher
import com.oplus.sdp.transfer.DownloadResult
import com.oplus.sdp.transfer.model.DownloadInfo
import com.oplus.sdp.util.Logger2
import java.io.File
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class DownloadDispatcher(
    private val context: Context,
    private val scope: CoroutineScope
) {

    /**
     * Collects target paths as downloads start and is flushed only after a successful download.
     */
    private val fileHelper = MediaScanBatcher()

    /**
     * Shows progress and result notifications; it is cleared whenever promotion leaves nothing
     * running, and on stop.
     */
    private val taskStore = NotificationFactory(context)

    /** 待下载队列 */
    private val waitingQueue = ArrayDeque<DownloadTaskInfo>()

    /** 下载中队列 */
    private val runningQueue = ArrayDeque<DownloadTaskInfo>()

    /** 最大并发数 */
    private var maxRunningTasks = 1

    /**
     * The task most recently started by promoteWaitingTasks; cancel matches requestIds against it,
     * and finished resets it only when the finishing task is this same instance.
     */
    private var currentTask: DownloadTaskInfo? = null

    /**
     * Performs the actual transfer; if it is null, each download is reported with a FAILURE
     * result.
     */
    private var fileDownload: FileDownload? = null
    private var stopCallback: StopCallback? = null

    // 内部取消任务使用的信号量
    @Volatile
    private var stopLatch = CountDownLatch(1)

    /**
     * Lets the owner stop itself once finished or stopSelfIfIdle finds no running or waiting work.
     */
    interface StopCallback {
        fun stop()
    }

    fun unregisterCallback() {
        stopCallback = null
    }

    /**
     * The first registration wins; later ones are ignored until unregisterCallback clears it.
     */
    fun registerCallback(callback: StopCallback) {
        if (stopCallback != null) {
            return
        }

        stopCallback = callback
    }

    /**
     * Any unrecognised action, including a null one, is treated as a new download request built
     * from the intent extras.
     */
    fun onStartCommand(intent: Intent) {
        val action = intent.action
        Logger2.debug(TAG, "onStartCommand -> action = $action")

        when (action) {
            "ACTION_STOP_DOWNLOAD" -> handleStopDownload(true)
            "ACTION_PAUSE_DOWNLOAD" -> handlePauseDownload(intent)
            "ACTION_RESUME_DOWNLOAD" -> handleResumeDownload(intent)
            "ACTION_CANCEL_DOWNLOAD" -> handleCancelDownload(intent)
            else -> handleEnqueueDownload(intent)
        }
    }

    /**
     * Only the first non-null download is kept; later calls are ignored while one is set.
     */
    fun setFileDownload(download: FileDownload?) {
        if (fileDownload != null) {
            return
        }

        fileDownload = download
    }

    fun stopSelfIfIdle() {
        if (runningQueue.isEmpty() && waitingQueue.isEmpty()) {
            Logger2.debug(TAG, "No running or ready task, stop self.")
            stopCallback?.stop()
        }
    }

    @Synchronized
    fun getWaitingCount() = waitingQueue.size

    @Synchronized
    fun getRunningCount() = runningQueue.size

    /**
     * 下载取消
     */
    fun cancel(
        requestId: String,
        immediately: Boolean = false,
        context: CoroutineContext = Dispatchers.IO
    ) {
        // Runs in a coroutine because cancelling the current task blocks in internalCancel until
        // the download releases its latch.
        scope.launch(context) {
            if (currentTask != null && currentTask?.requestId == requestId) {
                internalCancel(currentTask!!, immediately)
            } else {
                // 从等待队列中取消
                synchronized(this@DownloadDispatcher) {
                    // A task that is still waiting is just dropped: no latch wait, no cache
                    // deletion and no promotion.
                    waitingQueue.removeIf { it.requestId == requestId }
                }
            }
        }
    }

    fun handleCancelDownload(intent: Intent) {
        Logger2.debug(TAG, "Cancel download task -> $intent")
        val requestId = intent.getStringExtra("requestId")
        Logger2.debug(TAG, "handleCancelDownload -> requestId = $requestId")

        if (!requestId.isNullOrEmpty()) {
            // A cancel passes immediately = true, so the partly written target file is deleted
            // once the download has stopped.
            cancel(requestId, true)
        }
    }

    fun handleEnqueueDownload(intent: Intent) {
        Logger2.debug(TAG, "Enqueue download task $intent")
        // fromBundle may give null; isValidTask rejects null, an empty requestId or an empty
        // fileId.
        val downloadTaskInfo = DownloadTaskInfoFactory.fromBundle(intent.extras)
        val isValid = downloadTaskInfo.isValidTask()
        if (isValid) {
            Logger2.debug(TAG, "handleEnqueueDownload -> downloadTaskInfo = $downloadTaskInfo")
            synchronized(this) {
                downloadTaskInfo?.let { waitingQueue.add(it) }
            }
            promoteWaitingTasks()
        } else {
            Logger2.debug(TAG, "Enqueue download task info is invalid.")
            stopSelfIfIdle()
        }
    }

    fun handlePauseDownload(intent: Intent) {
        Logger2.debug(TAG, "Pause download task for $intent")
        val requestId = intent.getStringExtra("requestId")
        Logger2.debug(TAG, "handlePauseDownload -> requestId = $requestId")
        if (requestId.isNullOrEmpty()) {
            return
        }

        // A pause uses the default immediately = false, so the partly written file stays on disk.
        cancel(requestId)
    }

    /**
     * 恢复下载任务，需要请求最新的下载信息，并开启下载任务
     */
    fun handleResumeDownload(intent: Intent, context: CoroutineContext = Dispatchers.IO) {
        val requestId = intent.getStringExtra("requestId")
        Logger2.debug(TAG, "Resume download $requestId task.")

        if (requestId.isNullOrEmpty()) {
            stopSelfIfIdle()
        } else {
            scope.launch(context) {
                try {
                    // A null result means the transfer info could not be fetched, and the task is
                    // not queued.
                    val ext = obtainFileTransferInfo(requestId)

                    // Only the last path segment is kept, so "a/b/c.txt" gives "c.txt"; empty, "."
                    // and ".." are rejected below.
                    val fileName = ext?.let { File(it.fileName).name }
                    if (ext == null) {
                        Logger2.warn(TAG, "Obtain $requestId file transfer info fail.")
                        stopSelfIfIdle()
                    } else if (fileName.isNullOrEmpty() || fileName == "." || fileName == "..") {
                        Logger2.warn(TAG, "Invalid file name in $requestId file transfer info.")
                        stopSelfIfIdle()
                    } else {
                        // The target path joins targetPath and the name with no separator added,
                        // so "/x/" and "c.txt" give "/x/c.txt".
                        val downloadInfo = DownloadInfo(
                            ext.cloudPath,
                            ext.targetPath + fileName, -1L, 0L, 0, 0L
                        )

                        val taskInfo = DownloadTaskInfo(requestId, downloadInfo, ext)
                        synchronized(this@DownloadDispatcher) {
                            waitingQueue.add(taskInfo)
                        }
                        promoteWaitingTasks()
                    }

                    promoteWaitingTasks()
                } catch (e: Exception) {
                    // On any exception nothing is queued, and the owner is stopped if both queues
                    // are empty.
                    Logger2.error(TAG, "handleEnqueueDownload -> error: $e")
                    stopSelfIfIdle()
                }
            }
        }
    }

    /**
     * 取消正在执行的下载任务
     *
     * @param downloadingTask 下载任务
     * @param immediately 取消下载时，是否删除缓存文件
     */
    private fun internalCancel(
        downloadingTask: DownloadTaskInfo,
        immediately: Boolean,
        dispatcher: CoroutineContext = Dispatchers.IO
    ) {
        fileDownload?.clear()
        try {
            // Blocks until a download's finally block or its error callback counts the latch down.
            // Each download gets a new latch when it starts, so the wait is for the current
            // download.
            stopLatch.await()
        } catch (e: Exception) {
            Logger2.error(TAG, "internalCancel -> await error = $e")
        }

        // The download may already have removed itself in finished; removing an absent task just
        // returns false.
        synchronized(this) {
            runningQueue.remove(downloadingTask)
        }

        // Cache deletion and promotion run on a new coroutine; if promotion leaves nothing
        // running, all notifications are cleared.
        scope.launch(dispatcher) {
            Logger2.debug(TAG, "internalCancel")
            if (immediately) {
                clearCache(downloadingTask)
            }

            if (!promoteWaitingTasks()) {
                taskStore.clearAll()
            }
        }
    }

    /**
     * 进行内部/真实的文件下载
     *
     * @param downloadTaskInfo 下载任务
     */
    private fun internalDownload(downloadTaskInfo: DownloadTaskInfo, dispatcher: CoroutineContext = Dispatchers.IO) {
        // The latch is assigned before the launch, so an internalCancel that comes right after the
        // start waits for this download and not an earlier one.
        val latch = CountDownLatch(1)
        stopLatch = latch
        scope.launch(dispatcher) {
            Logger2.debug(TAG, "internalDownload -> downloadTaskInfo = $downloadTaskInfo")
            try {
                val info = downloadTaskInfo.downloadInfo
                // An empty target path falls back to the default download directory.
                if (info.filePath.isNullOrEmpty()) {
                    info.filePath = "/storage/emulated/0/Download/OWork/"
                }
                // The reply info is attached to the task so that FileDownloadReply can use it for
                // progress and result replies.
                val transferMsg = retryObtainFileTransferMsg(downloadTaskInfo.requestId)
                Logger2.debug(TAG, "internalDownload -> fileTransferMsg = $transferMsg")
                downloadTaskInfo.downloadReplyInfo = transferMsg
                fileHelper.addPath(info.filePath!!)

                // The progress callback reorders its (percent, current, total) arguments into
                // downloadProgress's (current, total, percent).
                val downloadResult = fileDownload?.download(
                    context = context,
                    downloadInfo = info,
                    progressCallback = { percent, current, total -> downloadProgress(downloadTaskInfo, current, total, percent) },
                    stopCallback = { current, total ->
                        Logger2.debug(TAG, "download error = $current - $total")
                        downloadError(downloadTaskInfo, current, total)
                    }
                ) ?: DownloadResult(TransferStatus.FAILURE)

                replyFileDownloadResult(downloadTaskInfo, downloadResult)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger2.error(TAG, "internalDownload error = $e")
            } finally {
                // Runs even after an exception, so a waiting internalCancel is always released;
                // counting down a latch already at zero has no effect.
                latch.countDown()
                finished(downloadTaskInfo)
            }
        }
    }

    /**
     * 提升任务为下载中状态
     * @return 是否有下载中的任务
     */
    private fun promoteWaitingTasks(): Boolean {
        // Tasks are chosen under the lock but started after it is released.
        val ready = ArrayList<DownloadTaskInfo>()
        val state = synchronized(this) {
            val iterator = waitingQueue.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                // With waiting [A, B] and nothing running, A moves over, the next pass sees 1 >= 1
                // and breaks, and B keeps waiting.
                if (getRunningCount() >= maxRunningTasks) {
                    break
                }

                iterator.remove()
                ready.add(next)
                runningQueue.add(next)
            }

            // True if any task is running after promotion, including ones that were already
            // running.
            getRunningCount() > 0
        }

        Logger2.debug(TAG, "Download promote state = $state; ${getWaitingCount()}-${getRunningCount()}")
        ready.forEach {
            // When several tasks start, currentTask ends up as the last one.
            currentTask = it

            internalDownload(it)
        }

        return state
    }

    /**
     * 取消下载，并清空下载任务
     *
     * @param immediately 取消时是否同时清除缓存
     */
    fun handleStopDownload(immediately: Boolean = false) {
        Logger2.debug(TAG, "Stopping download tasks.")
        // Runs on the scope's own context rather than the IO dispatcher the other launches use.
        scope.launch {
            synchronized(this@DownloadDispatcher) {
                waitingQueue.clear()
            }

            // Each pass blocks in internalCancel until that download ends, and relies on it
            // removing the head of runningQueue so the loop can advance.
            while (runningQueue.isNotEmpty()) {
                val task = runningQueue.first()
                internalCancel(task, immediately)
            }

            currentTask?.run {
                internalCancel(this, immediately)
            }
        }

        // Runs at once, before the launched coroutine has cancelled anything.
        taskStore.clearAll()
    }

    /**
     * 清除下载过程中生成的缓存文件
     */
    private fun clearCache(downloadTaskInfo: DownloadTaskInfo, dispatcher: CoroutineContext = Dispatchers.IO) {
        // Only the target file itself is deleted, and only if it exists.
        scope.launch(dispatcher) {
            downloadTaskInfo.downloadInfo.filePath?.let { path ->
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }
            }
        }
    }

    /**
     * 下载失败回调，更新对应的文件下载信息
     */
    private fun downloadError(task: DownloadTaskInfo, currentOffset: Long, totalSize: Long) {
        // Records how far the transfer got; the existing check makes sure only the first error
        // sets the total size and the status.
        task.downloadInfo.run {
            currentLength = currentOffset
            // 仍为初始状态时记录总大小，并标记为失败状态
            if (status == 0) {
                contentLength = totalSize
                status = 2
            }
        }

        scope.launch {
            fileDownload?.saveFileInfo(task.downloadInfo)
        }
        // Releases a waiting internalCancel without waiting for the save above to complete.
        stopLatch.countDown()
    }

    /**
     * 通知下载进度
     */
    private fun downloadProgress(
        task: DownloadTaskInfo,
        currentOffset: Long,
        totalSize: Long,
        progress: Long
    ) {
        // 通知发送方接收进度
        FileDownloadReply.replyDownloadProgress(task, currentOffset, totalSize)

        // 通知栏显示进度
        taskStore.notifyDownloadProgress(
            task.requestId, progress.toInt(), task.downloadInfo.filePath!!
        )
    }

    /**
     * @param downloadTaskInfo 下载任务
     * @param downloadResult 下载结果
     */
    private suspend fun replyFileDownloadResult(
        downloadTaskInfo: DownloadTaskInfo,
        downloadResult: DownloadResult
    ) {
        Logger2.debug(TAG, "replyFileDownloadResult -> downloadTaskInfo = $downloadTaskInfo")
        Logger2.debug(TAG, "replyFileDownloadResult -> downloadResult = $downloadResult")
        // The notification shows the file name and its directory, or the default download
        // directory when the path has no parent.
        downloadTaskInfo.downloadInfo.filePath?.run {
            val file = File(this)
            taskStore.notifyDownloadResult(file.name, (file.parent ?: "/storage/emulated/0/Download/OWork/"), downloadResult.isSuccess)
        }
        if (downloadResult.isSuccess) {
            // Pending media-scan paths are flushed only on success.
            fileHelper.flush()
        }
        FileDownloadReply.replyDownloadResult(downloadTaskInfo, downloadResult)
    }

    /**
     * 判断下载任务是否合法
     */
    private fun DownloadTaskInfo?.isValidTask(): Boolean {
        return this != null && this.requestId.isNotEmpty() && this.downloadInfo.fileId.isNotEmpty()
    }

    /**
     * 下载完成，维护下载队列，以及Service的停止
     */
    private fun finished(downloadTaskInfo: DownloadTaskInfo) {
        Logger2.debug(TAG, "finished -> downloadTaskInfo = $downloadTaskInfo")
        // A false result is only logged, since internalCancel may already have removed the task.
        if (!synchronized(this) { runningQueue.remove(downloadTaskInfo) }) {
            Logger2.debug(TAG, "finished -> remove $downloadTaskInfo error")
        }
        // Compared by identity, so a different task object with the same requestId leaves
        // currentTask set.
        if (currentTask === downloadTaskInfo) {
            currentTask = null
        }

        // When nothing was promoted and nothing is running, the owner is asked to stop and all
        // notifications are cleared.
        if (!promoteWaitingTasks()) {
            Logger2.debug(TAG, "finished -> no running task. Stop Service")
            stopCallback?.stop()

            taskStore.clearAll()
        }
    }

    companion object {
        private const val TAG = "DownloadDispatcher"

        /**
         * Each intent targets FileDownloadService, with an action that onStartCommand matches and
         * a requestId extra that the handler reads.
         */
        fun createPauseIntent(context: Context, requestId: String): Intent {
            return Intent(context, FileDownloadService::class.java).apply {
                action = "ACTION_PAUSE_DOWNLOAD"
                putExtra("requestId", requestId)
            }
        }

        fun createResumeIntent(context: Context, requestId: String): Intent {
            return Intent(context, FileDownloadService::class.java).apply {
                action = "ACTION_RESUME_DOWNLOAD"
                putExtra("requestId", requestId)
            }
        }

        fun createCancelIntent(context: Context, requestId: String): Intent {
            return Intent(context, FileDownloadService::class.java).apply {
                action = "ACTION_CANCEL_DOWNLOAD"
                putExtra("requestId", requestId)
            }
        }

        /**
         * No requestId is needed; onStartCommand stops everything with immediately = true, so
         * partial files are deleted.
         */
        fun createStopIntent(context: Context): Intent {
            return Intent(context, FileDownloadService::class.java).apply {
                action = "ACTION_STOP_DOWNLOAD"
            }
        }
    }

}
