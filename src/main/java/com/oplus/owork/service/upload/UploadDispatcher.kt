/*
 * Turns service intents into an upload queue. Enqueue and resume intents add tasks to a waiting
 * queue, promoteTasks moves them into a running queue up to maxConcurrent, and launchUpload runs
 * each one in a coroutine that fetches its transfer message, uploads the file and replies with the
 * result. Both queues are guarded by synchronized(this) on the dispatcher. Cancel, pause and stop
 * go through cancelTaskInternal, which waits on stopLatch until the running upload ends. When a
 * task ends or is cancelled the next waiting task is promoted, and the notification service is
 * stopped once nothing is running.
 */
package com.oplus.owork.service.upload

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import android.content.Context
import android.content.Intent
import com.oplus.owork.service.msgsync.retryObtainFileTransferMsg
import com.oplus.sdp.notification.NotificationFactory
import com.oplus.sdp.helper.TimeoutChecker
import com.oplus.sdp.filetransfer.FileTransferMsg
import com.oplus.sdp.transfer.UploadResult
import com.oplus.sdp.upload.FileUploadReply
import com.oplus.sdp.upload.UploadProgressListener
import com.oplus.sdp.upload.UploadTaskInfo
import com.oplus.sdp.upload.UploadTaskInfoFactory
import com.oplus.sdp.util.Logger2
import java.util.concurrent.CountDownLatch
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class UploadDispatcher(context: Context, private val scope: CoroutineScope) {

  /**
   * Called when the dispatcher finds no running task, from onTaskFinished and stopIfIdle.
   */
  interface StopCallback {
    fun stop()
  }

  private val serviceController: NotificationFactory = NotificationFactory(context)
  private val waitingTasks = ArrayDeque<UploadTaskInfo>()
  private val runningTasks = ArrayDeque<UploadTaskInfo>()
  /**
   * Latch of the most recently launched upload, replaced by each launchUpload. The coroutine's
   * finally block or the listener's finish and pause paths count it down, which releases the await
   * in cancelTaskInternal.
   */
  @Volatile
  private var stopLatch = CountDownLatch(1)
  private var stopCallback: StopCallback? = null
  private var fileUpload: FileUpload? = null
  /**
   * The task last handed to launchUpload. cancelTask stops a live upload only when the requestId
   * matches this task; any other id is only removed from the waiting queue.
   */
  private var currentTask: UploadTaskInfo? = null
  /**
   * With 1, promoteTasks starts nothing while another task is still running.
   */
  private var maxConcurrent: Int = 1

  val waitingCount: Int
    @Synchronized
    get() = waitingTasks.size
  val runningCount: Int
    @Synchronized
    get() = runningTasks.size

  fun clearCallback() {
    stopCallback = null
  }

  /**
   * Any action other than the four control actions, including a null action, is treated as a new
   * upload request.
   */
  fun dispatchIntent(intent: Intent?) {
    if (intent == null) {
      Logger2.debug(TAG, "onStartCommand -> intent is null.")
      return
    }

    val action = intent.action
    Logger2.debug(TAG, "onStartCommand -> action = $action")

    when (action) {
      "ACTION_STOP_UPLOAD" -> stopUploads()
      "ACTION_CANCEL_UPLOAD" ->  handleCancelUpload(intent)
      "ACTION_RESUME_UPLOAD" -> handleResumeUpload(intent)
      "ACTION_PAUSE_UPLOAD" -> handlePauseUpload(intent)
      else -> handleEnqueueUpload(intent)
    }
  }

  /**
   * Moves tasks into the running queue inside the lock but launches them after leaving it. Returns
   * whether any task is running afterwards, and callers stop the service when it is false.
   * Example: with maxConcurrent 1, one running and two waiting, nothing moves and true is
   * returned.
   */
  private fun promoteTasks(): Boolean {
    val tasksToStart = ArrayList<UploadTaskInfo>()

    val tasksRunning = synchronized(this) {
      val iterator = waitingTasks.iterator()
      // runningCount is read again on each pass, so the loop ends as soon as the running queue
      // reaches maxConcurrent.
      while (iterator.hasNext() && runningCount < maxConcurrent) {
        val task = iterator.next()
        iterator.remove()
        tasksToStart.add(task)
        runningTasks += task
      }
      runningCount > 0
    }

    Logger2.debug(TAG, "Upload promote state = $tasksRunning; $waitingCount-$runningCount")

    for (task in tasksToStart) {
      currentTask = task
      launchUpload(task)
    }
    return tasksRunning
  }

  /**
   * The fresh latch is installed before the coroutine starts, so a cancel that arrives meanwhile
   * waits on this upload.
   */
  private fun launchUpload(task: UploadTaskInfo, context: CoroutineContext = Dispatchers.IO) {
    val latch = CountDownLatch(1)
    stopLatch = latch
    scope.launch(context) { //Launch new coroutine
      try {
        Logger2.debug(TAG, "internalUpload -> uploadTaskInfo = $task")
        var filePath = task.filePath
        val torpedoMsg: FileTransferMsg? = retryObtainFileTransferMsg(task.requestId)
        Logger2.debug(TAG, "internalUpload -> fileTransferMsg = $torpedoMsg")

        task.uploadReplyInfo = torpedoMsg

        val reply = if (task.uploadReplyInfo == null) {
          UploadResult(false)
        } else {
          // Resumed tasks are rebuilt with an empty path, so the path is built from the message's
          // targetPath plus fileName and stored back on the task.
          if (filePath.isEmpty()) {
            filePath = torpedoMsg!!.targetPath + torpedoMsg.fileName
            task.filePath = filePath
          }
          // If no FileUpload has been set, the upload is reported as failed.
          fileUpload?.uploadFile(filePath, callback = createListener(task)) ?: UploadResult(false)
        }

        Logger2.debug(TAG, "internalUpload result = $reply")
        // The coroutine suspends only if replyUploadResult returns the suspended marker; otherwise
        // its return value is used at once.
        suspendCoroutineUninterceptedOrReturn { FileUploadReply.replyUploadResult(task, reply, it) }
      } catch (e: Exception) {
        Logger2.error(TAG, "internalUpload error = $e")
      } finally {
        latch.countDown()
        onTaskFinished(task)
      }
    }
  }

  /**
   * Blocks the calling thread until the current upload reports finish or pause or its coroutine
   * ends, then drops the task. A new coroutine clears its cache and promotes the next task,
   * stopping the service if none is running. An error while waiting is only logged, and the cancel
   * goes on.
   */
  private fun cancelTaskInternal(task: UploadTaskInfo, immediately: Boolean, context: CoroutineContext = Dispatchers.IO) {
    fileUpload?.cancelUpload()
    try {
      stopLatch.await()
    } catch (e: Exception) {
      Logger2.error(TAG, "internalCancel -> await error = $e")
    }

    synchronized(this) { runningTasks.remove(task) }
    scope.launch(context) {
      clearCache(task, immediately)

      if (!promoteTasks()) {
        serviceController.stopService()
      }
    }
  }

  /**
   * Only a cancel with immediately set removes the stored upload info for the file; a pause keeps
   * it so the upload can resume.
   */
  private suspend fun clearCache(task: UploadTaskInfo, immediately: Boolean) {
    if (immediately) {
      Logger2.debug(TAG, "clearCache -> uploadTaskInfo = $task")
      fileUpload?.removeUploadInfo(task.filePath)
    }
  }

  private fun createListener(task: UploadTaskInfo): UploadProgressListener {
    return TransferListener(task)
  }

  private fun onTaskFinished(task: UploadTaskInfo) {
    Logger2.debug(TAG, "finished -> uploadTaskInfo = $task")
    // The task may already be gone because cancelTaskInternal removed it; that case is only
    // logged.
    if (!synchronized(this) { runningTasks.remove(task) }) {
      Logger2.debug(TAG, "finished -> remove $task error")
    }
    // Identity check, so a newer task that has replaced currentTask is not cleared.
    if (currentTask === task) {
      currentTask = null
    }

    if (!promoteTasks()) {
      this.stopCallback?.stop()
      //停止服务
      Logger2.debug(TAG, "finished -> no running task, Stop Service")
      serviceController.stopService()
    }
  }

  private fun isValidTask(task: UploadTaskInfo?): Boolean {
    return task != null && task.requestId.isNotEmpty() && task.filePath.isNotEmpty()
  }

  /**
   * Keeps the first callback; later calls are ignored until clearCallback.
   */
  fun setStopCallback(callback: StopCallback) {
    if (this.stopCallback != null) return
    this.stopCallback = callback
  }

  fun setFileUpload(fileUpload: FileUpload) {
    if (this.fileUpload != null) return
    this.fileUpload = fileUpload
  }

  fun stopIfIdle() {
    if (waitingTasks.isEmpty() && runningTasks.isEmpty()) {
      Logger2.debug(TAG, "No running and ready task, stop self.")
      this.stopCallback?.stop()
    }
  }

  // ----------------- 对外暴露的方法 -----------------

  /** 取消指定任务 */
  fun cancelTask(requestId: String, immediately: Boolean = false) {
    val task = currentTask
    if (task != null && task.requestId == requestId) {
      cancelTaskInternal(task, immediately)
    } else {
      // An id that is not uploading is only dropped from the waiting queue, and an unknown id
      // changes nothing.
      synchronized(this) { waitingTasks.removeIf { it.requestId == requestId } }
    }
  }

  /**
   * Builds intents for FileUploadService whose actions and requestId extra match what
   * dispatchIntent and the handlers read.
   */
  companion object IntentFactory {
    private const val TAG = "UploadDispatcher"

    fun createPauseIntent(context: Context, requestId: String): Intent {
      return Intent(context, FileUploadService::class.java).apply {
        action = "ACTION_PAUSE_UPLOAD"
        putExtra("requestId", requestId)
      }
    }

    fun createResumeIntent(context: Context, requestId: String): Intent {
      return Intent(context, FileUploadService::class.java).apply {
        action = "ACTION_RESUME_UPLOAD"
        putExtra("requestId", requestId)
      }
    }

    fun createCancelIntent(context: Context, requestId: String): Intent {
      return Intent(context, FileUploadService::class.java).apply {
        action = "ACTION_CANCEL_UPLOAD"
        putExtra("requestId", requestId)
      }
    }

    fun createStopIntent(context: Context): Intent {
      return Intent(context, FileUploadService::class.java).apply {
        action = "ACTION_STOP_UPLOAD"
      }
    }
  }

  fun handleCancelUpload(intent: Intent) {
    val requestId = intent.getStringExtra("requestId")
    Logger2.debug(TAG, "handleCancelUpload -> requestId = $requestId")
    if (requestId.isNullOrEmpty()) return

    // Cancel passes immediately as true, so cached upload info is removed, unlike
    // handlePauseUpload.
    cancelTask(requestId, true)
  }

  /** 添加上传任务 */
  fun handleEnqueueUpload(intent: Intent) {
    val task = UploadTaskInfoFactory.fromBundle(intent.extras)
    Logger2.debug(TAG, "handleEnqueueUpload -> uploadTaskInfo = $task")

    // A missing or invalid task is not queued, and the dispatcher stops itself if it has nothing
    // else to do.
    when (isValidTask(task)) {
      true -> {
        synchronized(this) {
          if (task != null) waitingTasks.add(task)
        }
        promoteTasks()
      }
      false -> {
        Logger2.debug(TAG, "Enqueue upload task info invalid.")
        stopIfIdle()
      }
    }
  }

  /** 暂停 */
  fun handlePauseUpload(intent: Intent) {
    val requestId = intent.getStringExtra("requestId")
    Logger2.debug(TAG, "handlePauseUpload -> requestId = $requestId")
    if (requestId.isNullOrEmpty()) return

    cancelTask(requestId)
  }

  /** 恢复 */
  fun handleResumeUpload(intent: Intent) {
    val requestId = intent.getStringExtra("requestId")
    Logger2.debug(TAG, "handleResumeUpload -> requestId = $requestId")
    if (requestId.isNullOrEmpty()) return

    // 恢复时，以 requestId 重建任务（文件路径为空），添加到等待队列
    val task = UploadTaskInfo(requestId, "", null)

    synchronized(this) {
      // Added at the tail, so the resumed task runs after the tasks already waiting.
      waitingTasks.add(task)
    }
    promoteTasks()
  }

  /** 停止 */
  fun stopUploads(immediately: Boolean = false) {
    Logger2.debug(TAG, "Stopping download tasks.")

    // Stops the service first. It then empties the waiting queue and copies the running list under
    // the lock, and clears caches outside it because clearCache suspends. Finally it cancels the
    // current task, which waits on its latch.
    scope.launch {
      serviceController.stopService()

      val tasks = synchronized(this@UploadDispatcher) {
        waitingTasks.clear()
        runningTasks.toList()
      }
      for (task in tasks) {
        clearCache(task, immediately)
      }
      currentTask?.let { cancelTaskInternal(it, immediately) }
    }
  }

  /**
   * Per-task listener passed to uploadFile. It turns byte counts into whole percentages, throttles
   * progress replies and treats reaching 100 percent as the finish.
   */
  inner class TransferListener(private val task: UploadTaskInfo) : UploadProgressListener {
    private var lastProgress: Long = 0
    private var lastNotifyTime: Long = System.currentTimeMillis()

    fun onFinish(done: Long, total: Long) {
      Logger2.debug(TAG, "onFinish -> $done - $total")
      // Releases a waiting cancel as soon as the bytes are done, before the coroutine's finally
      // block runs.
      stopLatch.countDown()

      serviceController.stopService()
    }

    override fun onUploadPaused(done: Long, total: Long) {
      Logger2.debug(TAG, "onStop -> $done - $total")
      serviceController.stopService()

      FileUploadReply.replyUploadPause(task, done, total)
      stopLatch.countDown()
    }

    override fun onUploadProgress(done: Long, total: Long) {
      // Whole percent, e.g. done 512 of total 2048 gives 25.
      val progress = done * 100 / total
      val now = System.currentTimeMillis()

      // Only a changed percentage below 100 is handled here. Each change updates the notification,
      // but a progress reply is sent only when TimeoutChecker reports that 1000 ms have passed
      // since lastNotifyTime.
      if (lastProgress != progress && progress < 100) {
        Logger2.debug(TAG, "onProgressChange -> $lastProgress ; $progress")
        lastProgress = progress

        // 距上次发送的间隔满足时才发送。
        if (TimeoutChecker.isExpired(now, lastNotifyTime, 1000L)) {
          //发送信息
          FileUploadReply.replyUploadProgress(task, done, total)
          lastNotifyTime = now
        }

        serviceController.updateUploadProgress(task.requestId, lastProgress.toInt(), task.filePath)
      } else if (lastProgress != progress && progress == 100L) {
        lastProgress = progress
        onFinish(done, total)
      }
    }
  }
}
