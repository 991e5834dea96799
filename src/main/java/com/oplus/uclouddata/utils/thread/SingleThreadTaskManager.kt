/*
 * Runs tasks one at a time on a single-thread scheduled executor and uses the base class to track
 * each task as waiting, then running. schedule and submit hand the executor a wrapper that calls
 * runTask. runTask runs the task only if it is still waiting, so a task cancelled before it starts
 * is skipped.
 */
package com.oplus.uclouddata.utils.thread

import com.oplus.sdp.util.NamedThreadFactory
import com.oplus.uclouddata.utils.logger.LogUtils
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

class SingleThreadTaskManager(namePrefix: String?) : AbsTaskFeatureManager() {
    private val logger =
        LogUtils.withTagAndPrefix(tag = "CloudData", prefix = "[SingleThreadTaskManager]")
    private val executor: ScheduledExecutorService = if (namePrefix == null) {
        Executors.newSingleThreadScheduledExecutor()
    } else {
        Executors.newSingleThreadScheduledExecutor(NamedThreadFactory(namePrefix))
    }
    /**
     * Shares the monitor with schedule and submit, so the wrapper cannot look up the task before
     * its future has been registered. While a task runs, calls to schedule and submit wait.
     */
    @Synchronized
    private fun runTask(runnable: Runnable) {
        logger.d("run task $runnable")
        if (moveToRunning(runnable) != null) {
            logger.d("move to runing task $runnable")
            try {
                logger.d("start run task $runnable")
                runnable.run()
                logger.d("end run task $runnable")
            } catch (e: Throwable) {
                logger.d("run task error", e)
                // Errors go to the handler instead of the future, so the returned future completes
                // normally even when the task throws.
                uncaughtExceptionHandler?.invoke(e);
            }
            removeFromRunning(runnable)
        } else {
            logger.d("can not get future for $runnable")
        }
    }

    var uncaughtExceptionHandler:((Throwable)->Unit) ? = null
    @Synchronized
    fun schedule(
        task: Runnable,
        delay: Long,
        timeUnit: TimeUnit = TimeUnit.SECONDS
    ): ScheduledFuture<*> {
        logger.d("schedule task $task")
        val future = executor.schedule({
            runTask(task)
        }, delay, timeUnit)
        addWaitingTaskFuture(task, future)
        return future
    }

    @Synchronized
    fun submit(task: Runnable): Future<*> {
        logger.d("submit task $task")
        val future = executor.submit {
            runTask(task)
        }
        addWaitingTaskFuture(task, future)
        return future
    }
}
