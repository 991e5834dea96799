/*
 * Offers two shared schedulers: the io one runs work on a fixed pool of five threads, the main one
 * on the Android main looper. Observable reads dispatcher to move each value onto the chosen
 * thread, and execute submits a task straight to the io pool.
 */
package com.oplus.nearx.cloudconfig.observable

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

class Scheduler private constructor(private val isMain: Boolean = false) {

    companion object {
        private var ioExecutor = Executors.newFixedThreadPool(5)

        private val ioScheduler = Scheduler()
        private val mainScheduler = Scheduler(true)

        @JvmStatic
        fun obtainIoScheduler() = Companion.ioScheduler

        @JvmStatic
        fun obtainMainScheduler() = Companion.mainScheduler

        fun execute(task: Runnable) {
            Companion.ioExecutor.execute(task)
        }
    }

    interface Dispatcher {
        fun dispatch(action: Runnable)
    }

    /**
     * Lazy, so the main-looper Handler is created only on the first main dispatch.
     */
    private val mainWorker by lazy { MainDispatcher() }

    val dispatcher: Dispatcher
        get() {
            return if (isMain) {
                mainWorker
            } else {
                // A new wrapper on each read, all sharing the one io pool.
                ExecutorDispatcher(ioExecutor)
            }
        }

    class ExecutorDispatcher(private val executor: Executor) : Dispatcher {
        override fun dispatch(action: Runnable) {
            executor.execute(action)
        }
    }

    class MainDispatcher : Dispatcher {
        private val mainHandler: Handler = Handler(Looper.getMainLooper())

        override fun dispatch(action: Runnable) {
            // On the main thread the action runs inline before dispatch returns; from any other
            // thread it is posted and runs later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                action.run()
            } else {
                mainHandler.post(Runnable { action.run() })
            }
        }
    }
}
