/*
 * Tracks the futures of submitted tasks in two maps, waiting and running, keyed by the Runnable
 * itself. A task is registered as waiting, moved to running when its body starts, and removed from
 * running when it ends. cancel and clear can drop it from either stage. Every access goes through
 * a read-write lock, so a check or a move across both maps happens as one step.
 */
package com.oplus.uclouddata.utils.thread

import com.oplus.uclouddata.utils.logger.LogUtils
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Future
import java.util.concurrent.locks.Lock
import java.util.concurrent.locks.ReentrantReadWriteLock

abstract class AbsTaskFeatureManager {
    private val logger = LogUtils.withTagAndPrefix(tag = "CloudData", prefix = "[AbsTaskFeatureManager]")
    private val readWriteLock = ReentrantReadWriteLock()
    /**
     * Registering the same task again replaces its earlier future here without cancelling that
     * future.
     */
    private val taskFutureMap = ConcurrentHashMap<Runnable, Future<*>>()
    private val runningTaskFutureMap = ConcurrentHashMap<Runnable, Future<*>>()

    private fun <T> runWithReadLock(action: () -> T): T {
        val lock: Lock = readWriteLock.readLock()
        return withLock(lock, action)
    }

    private fun <T> runWithWriteLock(action: () -> T): T {
        val lock: Lock = readWriteLock.writeLock()
        return withLock(lock, action)
    }

    private fun <T> withLock(lock: Lock, action: () -> T): T {
        lock.lock()
        try {
            return action()
        } finally {
            lock.unlock()
        }
    }

    fun addWaitingTaskFuture(task: Runnable, future: Future<*>) {
        runWithWriteLock {
            taskFutureMap[task] = future
        }
    }

    /**
     * shutDownNow is passed to Future.cancel as the interrupt flag. Without it, a task that is
     * already running keeps running and stays in the running map.
     */
    fun cancel(task: Runnable, shutDownNow: Boolean = false) {
        runWithWriteLock {
            val future = taskFutureMap[task]
            future?.cancel(shutDownNow)
            taskFutureMap.remove(task)
            if (shutDownNow) {
                runningTaskFutureMap[task]?.cancel(shutDownNow)
                runningTaskFutureMap.remove(task)
            }
        }
    }

    fun clear(shutDownNow: Boolean = false) {
        return runWithWriteLock {
            taskFutureMap.entries.forEach {
                it.value.cancel(shutDownNow)
            }
            taskFutureMap.clear()
            // Running tasks are cancelled and forgotten only with shutDownNow. Otherwise they stay
            // tracked until removeFromRunning.
            if (shutDownNow) {
                runningTaskFutureMap.values.forEach {
                    it.cancel(shutDownNow)
                }
                runningTaskFutureMap.clear()
            }
        }
    }

    fun isRunning(task: Runnable): Boolean {
        return runWithReadLock {
            runningTaskFutureMap.containsKey(task)
        }
    }

    fun isWaiting(task: Runnable): Boolean {
        return runWithReadLock {
            taskFutureMap.containsKey(task)
        }
    }

    /**
     * Returns null when the task is no longer waiting, for example after cancel, which tells the
     * caller not to run it.
     */
    fun moveToRunning(task: Runnable): Future<*>? {
        return runWithWriteLock {
            val future = taskFutureMap.remove(task)
            if (future != null) {
                runningTaskFutureMap[task] = future
            } else {
                logger.e("Can not find ")
            }
            future
        }
    }

    fun removeFromRunning(task: Runnable): Future<*>? {
        return runWithWriteLock {
            runningTaskFutureMap.remove(task)
        }
    }
}
