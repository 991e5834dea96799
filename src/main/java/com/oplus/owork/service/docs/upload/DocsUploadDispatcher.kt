/*
 * Queues file uploads that arrive as intents and runs them on the given coroutine scope, showing
 * notifications for some of them. onStartCommand sends each action to a handler. The handler
 * builds a DocsUploadInfo with a fresh request id, pushes it onto readyQueue and calls
 * promoteAndExecute, which moves tasks into runningQueue up to maxConcurrent and launches them.
 * When an upload ends, onTaskFinished removes it and promotes the next task; once nothing is
 * running, the stop callback fires. Both queues are guarded by the instance lock, and a DocsUpload
 * must be set before any upload can produce a file id.
 */
package com.oplus.owork.service.docs.upload

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import android.content.Context
import android.content.Intent
import com.oplus.sdp.docsupload.DocsContinuationNotifier
import com.oplus.sdp.docsupload.DocsUploadInfo
import com.oplus.sdp.helper.RequestIdGenerator
import com.oplus.sdp.notification.NotificationFactory
import kotlinx.coroutines.Dispatchers
import com.oplus.sdp.transfer.UploadResult
import com.oplus.sdp.upload.UploadProgressListener
import com.oplus.sdp.util.Logger2
import java.util.LinkedList
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class DocsUploadDispatcher(
    private val appContext: Context,
    private val scope: CoroutineScope
) {
    private var notifier = NotificationFactory(appContext)
    /**
     * Nothing in this class changes this value, so at most one task is in runningQueue and
     * currentTask and cancelRequested always describe that single upload.
     */
    private var maxConcurrent = 1
    private val runningQueue = LinkedList<DocsUploadInfo>()
    /**
     * LinkedList push and pop both work at the head, so the most recently queued task is taken
     * first.
     */
    private val readyQueue = LinkedList<DocsUploadInfo>()
    private var stopCallback: StopCallback? = null
    private var docsUpload: DocsUpload? = null


    /**
     * Set just before each launch, so a cancel whose requestId matches it stops the live upload
     * instead of searching readyQueue.
     */
    private var currentTask: DocsUploadInfo? = null

    /**
     * A cancel sets this on the caller's thread and replyUploadResult reads it on an IO thread,
     * hence volatile; it stops a cancelled upload from showing a failure notification.
     */
    @Volatile
    private var cancelRequested = false

    fun setStopCallback(block: StopCallback) {
        // Only the first callback is kept and later calls are ignored; setDocsUpload follows the
        // same rule.
        if (stopCallback != null) return
        stopCallback = block
    }

    fun setDocsUpload(upload: DocsUpload) {
        if (docsUpload != null) return
        docsUpload = upload
    }

    fun onStartCommand(intent: Intent) {
        val action = intent.action
        Logger2.debug("DocsUploadDispatcher", "onStartCommand -> action = $action")
        // Any other action, including a null one, is ignored.
        when (action) {
            "ACTION_START_UPLOAD" -> handleInternalSend(intent)
            "ACTION_ENQUEUE_UPLOAD" -> handleExternalSend(intent)
            "ACTION_CANCEL_UPLOAD" -> handleCancelRequest(intent)
        }
    }

    private fun handleCancelRequest(intent: Intent) {
        val requestId: String? = intent.getStringExtra("requestId")
        if (requestId.isNullOrEmpty()) {
            Logger2.debug("DocsUploadDispatcher", "handleCancelRequest -> requestId is null or empty.")
            return
        }
        // Read once into a local so the null check and the id comparison see the same task.
        val currentTask = currentTask
        if (currentTask != null && currentTask.requestId == requestId) {
            this.cancelRequested = true
            docsUpload?.cancelUpload()
        } else {
            // An id that is neither running nor queued removes nothing.
            synchronized(this) { readyQueue.removeIf { it.requestId == requestId } }
        }
    }

    private fun handleExternalSend(intent: Intent) {
        val filePath: String? = intent.getStringExtra("filePath")
        if (filePath.isNullOrEmpty()) {
            Logger2.debug("DocsUploadDispatcher", "handleExternalSend -> filePath is null or empty.")
            return
        }
        val requestId = RequestIdGenerator.generateRequestId()
        Logger2.debug("DocsUploadDispatcher", "handleExternalSend -> requestId = $requestId")
        try {
            // External requests pass false for both flags, so they upload without notifications
            // and never wait for a reply; internal requests pass true for both.
            val info = DocsUploadInfo(
                requestId,
                filePath,
                false,
                false
            )
            synchronized(this) { readyQueue.push(info) }
            promoteAndExecute()
        } catch (e: Exception) {
            Logger2.error("DocsUploadDispatcher", "handleSend error: $e")
        }
    }

    private fun handleInternalSend(intent: Intent) {
        val filePath: String? = intent.getStringExtra("filePath")
        if (filePath.isNullOrEmpty()) {
            Logger2.debug("DocsUploadDispatcher", "handleInternalSend -> filePath is null or empty.")
            return
        }
        val requestId = RequestIdGenerator.generateRequestId()
        Logger2.debug("DocsUploadDispatcher", "handleInternalSend -> requestId = $requestId")
        try {
            val info = DocsUploadInfo(
                requestId,
                filePath,
                true,
                true
            )
            synchronized(this) { readyQueue.push(info) }
            promoteAndExecute()
        } catch (e: Exception) {
            Logger2.error("DocsUploadDispatcher", "handleInternalSend error: $e")
        }
    }

    private fun promoteAndExecute(): Boolean {
        val tasks = mutableListOf<DocsUploadInfo>()
        // Tasks are moved while holding the lock but launched after it is released. The result is
        // true while anything is in runningQueue, including tasks launched earlier.
        val isRunning = synchronized(this) {
            while (readyQueue.isNotEmpty() && runningQueue.size < maxConcurrent) {
                val task = readyQueue.pop()
                tasks.add(task)
                runningQueue.push(task)
            }
            runningSize() > 0
        }
        Logger2.debug("DocsUploadDispatcher", "promoteAndExecute -> isRunning = $isRunning")
        Logger2.debug("DocsUploadDispatcher", "promoteAndExecute -> readySize = ${readySize()}")
        Logger2.debug("DocsUploadDispatcher", "promoteAndExecute -> runningSize = ${runningSize()}")
        tasks.forEach {
            currentTask = it
            // Cleared for each new task so a cancel aimed at an earlier upload does not hide this
            // one's failure.
            cancelRequested = false
            launchUpload(it)
        }
        return isRunning
    }

    @Synchronized
    private fun readySize(): Int {
        return readyQueue.size
    }

    @Synchronized
    private fun runningSize(): Int {
        return runningQueue.size
    }

    private fun launchUpload(
        docsUploadInfo: DocsUploadInfo,
        context: CoroutineContext = Dispatchers.IO
    ) {
        scope.launch(context) {
            Logger2.debug("DocsUploadDispatcher", "internalUpload -> docsUploadInfo = $docsUploadInfo")
            val filePath = docsUploadInfo.filePath
            try {
                val result = if (docsUploadInfo.needNotification) {
                    notifier.showUploadStart()
                    docsUpload?.uploadFile(
                        filePath,
                        createProgressListener(docsUploadInfo)
                    )
                } else {
                    // When docsUpload is unset, the safe call yields null and the
                    // UploadResult(false) fallback is used instead.
                    docsUpload?.uploadFile(filePath)
                } ?: UploadResult(false)
                Logger2.debug(
                    "DocsUploadDispatcher",
                    "internalUpload -> uploadResult = ${result.fileId}"
                )
                replyUploadResult(docsUploadInfo, result)
            } catch (e: Exception) {
                // An exception skips replyUploadResult, so only a notified task shows anything, as
                // a failure notice.
                Logger2.error("DocsUploadDispatcher", "internalUpload error = $e")
                if (docsUploadInfo.needNotification) {
                    notifier.showUploadFailure(filePath)
                }
            } finally {
                // Runs after success, failure or an exception alike, so the queue always advances
                // and the service can stop.
                onTaskFinished(docsUploadInfo)
            }
        }
    }

    private fun createProgressListener(
        docsUploadInfo: DocsUploadInfo
    ): UploadProgressListener {
        return object : UploadProgressListener {
            /**
             * Holds the highest percentage shown so far, so a repeated or lower value shows
             * nothing.
             */
            private var lastPercent: Long = 0

            override fun onUploadPaused(uploaded: Long, total: Long) {
                Logger2.debug("DocsUploadDispatcher", "onStop -> $uploaded - $total")
                notifier.dismiss()
            }

            override fun onUploadProgress(uploaded: Long, total: Long) {
                // For example, 512 of 2048 bytes gives 25 and updates the notification, and a
                // later 1024 gives 50. A value of 100 that differs from lastPercent calls
                // onFinish, which dismisses the progress notice.
                val percent = uploaded * 100 / total
                if (lastPercent != percent && lastPercent < percent && percent < 100) {
                    lastPercent = percent
                    notifier.showUploadProgress(
                        requestId = docsUploadInfo.requestId,
                        percent = lastPercent.toInt(),
                        filePath = docsUploadInfo.filePath
                    )
                } else if (lastPercent != percent && percent == 100L) {
                    onFinish(uploaded, total)
                }
            }


            fun onFinish(uploaded: Long, total: Long) {
                Logger2.debug("DocsUploadDispatcher", "onFinish -> $uploaded - $total")
                notifier.dismiss()
            }
        }
    }

    /**
     * Shows the outcome for notified tasks, then, given a non-empty fileId and a non-null
     * relationId from uploadToKingDocs, calls uploadDocs. For tasks with needReply it then waits
     * on DocsContinuationNotifier.
     */
    private suspend fun replyUploadResult(
        docsUploadInfo: DocsUploadInfo,
        uploadResult: UploadResult
    ) {
        Logger2.debug(
            "DocsUploadDispatcher",
            "replyUploadResult -> docsUploadInfo = $docsUploadInfo ; uploadResult = $uploadResult"
        )
        if (docsUploadInfo.needNotification) {
            notifier.dismiss()
            if (uploadResult.success) {
                notifier.showUploadSuccess()
            } else {
                Logger2.debug("DocsUploadDispatcher", "replyUploadResult -> isCancel = $cancelRequested")
                if (!cancelRequested) {
                    notifier.showUploadFailure(docsUploadInfo.filePath)
                }
                cancelRequested = false
            }
        }
        // This check and the null relationId check below end the chain early with nothing more
        // than the log.
        if (uploadResult.fileId.isEmpty()) {
            Logger2.debug("DocsUploadDispatcher", "replyUploadResult -> upload result fileId is empty.")
            return
        }
        val relationId = docsUpload?.uploadToKingDocs(uploadResult.fileId)
        Logger2.debug("DocsUploadDispatcher", "replyUploadResult -> relationId = $relationId")
        if (relationId == null) return
        docsUpload?.uploadDocs(relationId, docsUploadInfo.filePath, uploadResult.fileId)
        if (docsUploadInfo.needReply) {
            // The continuation goes to DocsContinuationNotifier. If the block returns
            // COROUTINE_SUSPENDED, the coroutine waits until that continuation is resumed;
            // otherwise the returned value is used at once. This runs before the finally block, so
            // the task stays in runningQueue meanwhile and holds back the next one.
            suspendCoroutineUninterceptedOrReturn {
                DocsContinuationNotifier.notifyContinuation(appContext, relationId, docsUploadInfo.filePath, it)
            }
        }
    }

    private fun onTaskFinished(docsUploadInfo: DocsUploadInfo) {
        Logger2.debug("DocsUploadDispatcher", "finished -> docsUploadInfo = $docsUploadInfo")
        // remove returns false when the task is not in runningQueue; that case is only logged.
        if (!synchronized(this) { runningQueue.remove(docsUploadInfo) }) {
            Logger2.warn("DocsUploadDispatcher", "finished -> remove $docsUploadInfo error")
        }
        // Starts the next ready task, if any, before deciding whether to stop.
        val isRunning = promoteAndExecute()
        if (!isRunning) {
            Logger2.debug("DocsUploadDispatcher", "finished -> no tasks to perform, stop service.")
            stopCallback?.stop()
            notifier.dismiss()
        }
    }

    /**
     * Builds intents for InternalDocsUploadService that carry the action strings and extra keys
     * read by onStartCommand and its handlers.
     */
    companion object intentFactory {
        fun createStartIntent(context: Context, filePath: String): Intent {
            return Intent(context, InternalDocsUploadService::class.java).apply {
                action = "ACTION_START_UPLOAD"
                putExtra("filePath", filePath)
            }
        }

        fun createEnqueueIntent(context: Context, filePath: String): Intent {
            return Intent(context, InternalDocsUploadService::class.java).apply {
                action = "ACTION_ENQUEUE_UPLOAD"
                putExtra("filePath", filePath)
            }
        }

        fun createCancelIntent(context: Context, requestId: String): Intent {
            return Intent(context, InternalDocsUploadService::class.java).apply {
                action = "ACTION_CANCEL_UPLOAD"
                putExtra("requestId", requestId)
            }
        }
    }

    /**
     * Invoked by onTaskFinished when no task is left running.
     */
    fun interface StopCallback {
        fun stop()
    }
}
