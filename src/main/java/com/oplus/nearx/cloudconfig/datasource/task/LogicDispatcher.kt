package com.oplus.nearx.cloudconfig.datasource.task

import com.oplus.nearx.cloudconfig.observable.Scheduler
import java.util.concurrent.ConcurrentHashMap

/** Runs the download work of configs in the background, one run per config at a time. */
class LogicDispatcher private constructor() {
    private val running = ConcurrentHashMap.newKeySet<String>()

    fun isRunning(configCode: String) = configCode in running

    /** Runs [work] for [configCode] unless a run for it is under way; false then. */
    fun dispatch(configCode: String, work: () -> Unit): Boolean {
        if (!running.add(configCode)) {
            return false
        }
        Scheduler.execute(Runnable {
            try {
                work()
            } finally {
                running.remove(configCode)
            }
        })
        return true
    }

    companion object {
        private val INSTANCE = LogicDispatcher()

        fun instance() = INSTANCE
    }
}
