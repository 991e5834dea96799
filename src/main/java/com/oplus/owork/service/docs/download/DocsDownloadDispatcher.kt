/*
 * Queues document download requests that arrive as Intents, runs them on coroutines, reports each
 * result and asks the owner to stop once no work is left. onStartCommand either cancels a request
 * or parses and enqueues one. promoteAndExecute moves requests from readyQueue into runningQueue
 * up to maxConcurrent and launches internalDownload for each. Its finally step calls
 * onTaskFinished, which promotes the next request or fires StopCallback. Both queues are guarded
 * by the instance lock, because Intent handling and finishing coroutines reach them from different
 * threads. setDocsDownload and setStopCallback should be called before the first Intent; otherwise
 * downloads report failure and idle stops are not signalled.
 */
package com.oplus.owork.service.docs.download

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.oplus.sdp.docs.DocsDownloadInfo
import com.oplus.sdp.docs.DocsDownloadSync
import kotlinx.coroutines.Dispatchers
import com.oplus.sdp.transfer.DocsDownloadResult
import com.oplus.sdp.util.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.LinkedList
import kotlin.coroutines.CoroutineContext

/**
 * 使用双端队列实现任务调度
 */
class DocsDownloadDispatcher(private val scope: CoroutineScope) {
    /**
     * While this is null, each launched request is answered with DocsDownloadResult(false) and no
     * download runs.
     */
    private var docsDownload: DocsDownload? = null
    private var stopCallback: StopCallback? = null
    /**
     * With 1, at most one request sits in runningQueue, so requests run one after another.
     */
    private var maxConcurrent = 1
    /**
     * push and pop both act on the head, so the most recently queued request is the next one
     * started.
     */
    private val readyQueue = LinkedList<DocsDownloadInfo>()
    private val runningQueue = LinkedList<DocsDownloadInfo>()
    /**
     * Set to each request as it is launched, and never cleared here; handleCancelRequest compares
     * against it to choose between cancelling the active download and dropping a queued one.
     */
    private var currentTask: DocsDownloadInfo? = null

    companion object {
        /**
         * The Intent gets no action, so onStartCommand treats it as a download request. The
         * request Bundle must itself hold the field map under the key docsDownloadInfo, which
         * parseDocsDownloadInfo reads.
         */
        fun newIntent(context: Context, requestId: String, request: Bundle): Intent {
            val intent = Intent(context, InternalDocsDownloadService::class.java)
            intent.putExtra("requestId", requestId)
            intent.putExtra("docsDownloadInfo", request)
            return intent
        }
    }

    /**
     * Invoked when both queues are empty, either after a task finishes or after an invalid request
     * arrives.
     */
    interface StopCallback {
        fun stop()
    }

    private fun isValid(info: DocsDownloadInfo?): Boolean {
        // A request needs a requestId to be cancelled and a relationId to be replied to, so both
        // must be non-empty.
        return info != null && info.requestId.isNotEmpty() && info.relationId.isNotEmpty()
    }

    fun onStartCommand(intent: Intent) {
        val action = intent.action
        Logger2.debug("DocsDownloadDispatcher", "onStartCommand -> action = $action")
        if (action == "ACTION_CANCEL_DOWNLOAD") {
            handleCancelRequest(intent)
        } else {
            handleDownloadRequest(intent)
        }
    }

    fun setStopCallback(callback: StopCallback) {
        // Only the first callback is kept; later calls are ignored.
        if (stopCallback != null) {
            return
        }
        stopCallback = callback
    }

    fun setDocsDownload(docsDownload: DocsDownload) {
        // Only the first instance is kept; later calls are ignored.
        if (this.docsDownload != null) {
            return
        }
        this.docsDownload = docsDownload
    }

    private fun handleCancelRequest(intent: Intent) {
        val requestId = intent.getStringExtra("requestId")
        if (requestId.isNullOrEmpty()) {
            return
        }
        if (currentTask != null && currentTask?.requestId == requestId) {
            // cancel current task.
            docsDownload?.cancelUpload()
        } else {
            // Drops every queued request with this id; an id that matches nothing is silently
            // ignored.
            synchronized(this) { readyQueue.removeIf { it.requestId == requestId } }
        }
    }

    private fun handleDownloadRequest(intent: Intent) {
        val info = parseDocsDownloadInfo(intent)
        // stopIfIdle then lets the service stop if this Intent was its only work.
        if (!isValid(info)) {
            Logger2.debug("DocsDownloadDispatcher", "Enqueue docs download task info is invalid.")
            stopIfIdle()
            return
        }
        Logger2.debug("DocsDownloadDispatcher", "handleDownloadRequest -> downloadInfo = $info")
        synchronized(this) {
            if (info != null) {
                readyQueue.push(info)
            }
        }
        try {
            promoteAndExecute()
        } catch (e: Exception) {
            Logger2.error("DocsDownloadDispatcher", "handleDownloadRequest error: $e")
        }
    }

    /**
     * 内部下载逻辑
     *
     * @param info 下载信息
     * @param context 调度上下文
     */
    private fun internalDownload(info: DocsDownloadInfo, context: CoroutineContext = Dispatchers.IO) {
        scope.launch(context) {
            Logger2.debug("DocsDownloadDispatcher", "internalDownload -> docsDownloadInfo = $info")
            try {
                val download = docsDownload
                val result = download?.download(info) ?: DocsDownloadResult(false)
                replyDocsDownloadResult(info, result)
            } catch (e: Exception) {
                // The catch also covers coroutine cancellation, and finally still runs.
                Logger2.error("DocsDownloadDispatcher", "internalDownload error = ${e.printStackTrace()}")
            } finally {
                // Frees the running slot even when the download or the reply throws, so the next
                // queued request still starts.
                onTaskFinished(info)
            }
        }
    }

    /**
     * 回复下载结果
     *
     * @param info 下载任务信息
     * @param result 下载结果（成功或失败）
     */
    private suspend fun replyDocsDownloadResult(
        info: DocsDownloadInfo,
        result: DocsDownloadResult
    ) {
        if (info.relationId.isEmpty()) {
            return
        }
        Logger2.debug("DocsDownloadDispatcher", "replyDocsDownloadResult -> relationId = $info ; $result")
        // The coroutine suspends only if syncDocsDownload returns COROUTINE_SUSPENDED, and resumes
        // when that call resumes the continuation; any other return value completes this call at
        // once.
        suspendCoroutineUninterceptedOrReturn { DocsDownloadSync.syncDocsDownload(info, result, it) }
    }

    private fun parseDocsDownloadInfo(intent: Intent): DocsDownloadInfo? {
        // key=value -> DocsDownloadInfo
        var relationId = ""
        var targetPath = ""
        var createDocs = false
        Logger2.debug("DocsDownloadDispatcher", "parseDocsDownloadInfo -> extras = $intent")
        val extras = intent.getBundleExtra("docsDownloadInfo")
        val request = extras?.get("docsDownloadInfo")
        val requestId = intent.getStringExtra("requestId") ?: ""
        // The returned info has an empty relationId, so isValid rejects it.
        if (request == null) {
            return DocsDownloadInfo(requestId, targetPath, relationId, createDocs)
        }
        Logger2.debug("DocsDownloadDispatcher", "parseDocsDownloadInfo -> request = $request")
        val items = request as? Map<*, *>
        // forEach yields Unit, so the elvis branch returns null only when request is not a Map.
        items?.forEach { (k, v) ->
            Logger2.debug("DocsDownloadDispatcher", "parseDocsDownloadInfo -> $k - $v")
            // A value of another type throws ClassCastException out through onStartCommand;
            // unknown keys are skipped.
            when (k) {
                "relationId" -> relationId = v as String
                "createDocs" -> createDocs = v as Boolean
                "targetPath" -> targetPath = v as String
                else -> {
                }
            }
        } ?: return null
        // Arguments go in the order requestId, targetPath, relationId, createDocs. For example,
        // the map {relationId=r1, targetPath=/a, createDocs=true} gives (requestId, "/a", "r1",
        // true).
        return DocsDownloadInfo(requestId, targetPath, relationId, createDocs)
    }

    @Synchronized
    private fun readySize() = readyQueue.size

    @Synchronized
    private fun runningSize() = runningQueue.size

    /**
     * Returns whether anything is running after promotion. For example, with readyQueue [B, A], an
     * empty runningQueue and a limit of 1, B moves to running, A waits, and the result is true.
     */
    private fun promoteAndExecute(): Boolean {
        val ready = ArrayList<DocsDownloadInfo>()
        val isRunning: Boolean
        synchronized(this) {
            // take from ready and add to running
            while (readyQueue.isNotEmpty() && runningQueue.size < maxConcurrent) {
                val first = readyQueue.pop()
                ready.add(first)
                runningQueue.push(first)
            }
            // runningSize re-enters the lock that is already held, which the intrinsic lock
            // allows.
            isRunning = runningSize() > 0
        }
        Logger2.debug("DocsDownloadDispatcher", "promoteAndExecute -> isRunning = $isRunning")
        Logger2.debug("DocsDownloadDispatcher", "promoteAndExecute -> readySize = ${readySize()}")
        Logger2.debug("DocsDownloadDispatcher", "promoteAndExecute -> runningSize = ${runningSize()}")
        // Launching happens outside the lock, so starting coroutines never holds the queues.
        ready.forEach {
            currentTask = it
            internalDownload(it)
        }
        return isRunning
    }

    /**
     * 任务完成时通知调度器
     *
     * @param info 下载任务信息
     */
    private fun onTaskFinished(info: DocsDownloadInfo) {
        Logger2.debug("DocsDownloadDispatcher", "finished -> docsDownloadInfo = $info")
        // A false result means info was not in runningQueue; this is only logged.
        val remove = synchronized(this) { runningQueue.remove(info) }
        if (!remove) {
            Logger2.warn("DocsDownloadDispatcher", "finished -> remove $info error")
        }
        // start next download -> promoteAndExecute
        if (promoteAndExecute()) {
            return
        }
        // Reached only when promotion left runningQueue empty, which also means readyQueue was
        // empty.
        Logger2.debug("DocsDownloadDispatcher", "finished -> no tasks to perform, stop service.")
        stopCallback?.stop()
    }

    private fun stopIfIdle() {
        // Each size is read under a separate lock acquisition.
        if (readySize() == 0 && runningSize() == 0) {
            Logger2.debug("DocsDownloadDispatcher", "No running or read task, stop self.")
            stopCallback?.stop()
        }
    }
}
