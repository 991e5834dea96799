/*
 * Keeps the CPU awake across a periodic connection cycle. acquireCpuWakeLock holds one shared
 * partial wake lock, timed by the server refresh interval. When called from a scheduled task, it
 * also starts a coroutine loop that schedules a WakeLockTimerTask every minute. That task releases
 * the lock, waits 500 ms and acquires it again while cycling continues and the connection state is
 * not DISCONNECT. The lock references and flags live in the companion and are shared by all
 * instances, while cycled and the loop generation belong to each instance.
 */
package com.oplus.owork.util

import android.content.Context
import android.os.PowerManager
import com.oplus.owork.OWorkApplication
import com.oplus.owork.connect.ConnectManager
import com.oplus.owork.connect.ConnectState
import com.oplus.sdp.helper.ServerConfig
import com.oplus.sdp.util.Logger2 as Logger
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class WakeLockManager {
    @Volatile
    private var cycled = false
    /**
     * Each startTimerTask increments this. A loop runs only while its captured value still
     * matches, so starting again retires the older loop.
     */
    private val loopGeneration = AtomicInteger()

    fun acquireCpuWakeLock(context: Context, fromScheduledTask: Boolean = true) {
        markCpuAcquired()
        // The lock times out after the server refresh interval. For example, 300000 ms releases it
        // after five minutes unless it is released earlier.
        val timeout = ServerConfig.getInstance().refreshIntervalMs.toLong() - 0
        synchronized(Companion) {
            // A new lock is made only when none is held. A repeat call while one is held keeps the
            // existing lock and its original timeout. The companion monitor is shared with
            // releaseCpuWakeLock.
            if (cpuWakeLock == null) {
                cpuWakeLock = createPartialWakeLock(context)
                cpuWakeLock?.acquire(timeout)
            }
        }
        Logger.debug(
            TAG,
            "acquireCpuWakeLock acquire:$fromScheduledTask cycled:$cycled timeout:$timeout"
        )
        // Re-acquires from WakeLockTimerTask pass the default true, but they start a loop only
        // when cycled is false.
        if (fromScheduledTask && !cycled) {
            startTimerTask()
        }
    }

    fun markCpuAcquired() {
        // Sets bit 0 of the shared flags. resetFlags clears every bit.
        Companion.wakeLockFlags = Companion.wakeLockFlags or 0x00000001
    }

    fun acquireDozeWakeLock(context: Context) {
        Logger.debug(TAG, "acquireWakeLockWhenDozeMode timeout:1s")
        val wakeLock = createPartialWakeLock(context, TAG_PARTIAL_DOZE_WAKE_LOCK)
        // This lock is not stored anywhere, so only its one-second timeout releases it.
        wakeLock?.acquire(1000L)
    }

    fun createPartialWakeLock(context: Context, tag: String = TAG_PARTIAL_WAKE_LOCK): PowerManager.WakeLock? {
        Logger.debug(TAG, "createPartialWakeLock tag:$tag")
        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // The lock is returned unacquired, and each caller acquires it with its own timeout.
        val flag = PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP
        val wakeLock = pm.newWakeLock(flag, tag)
        return wakeLock
    }

    fun isCycled() = cycled

    fun isConnected(): Boolean {
        val state = ConnectManager.getInstanceLazy().getConnectState()
        Logger.debug(TAG, "isConnected $state")
        // Every state other than DISCONNECT counts as connected.
        val connected = state != ConnectState.DISCONNECT
        return connected
    }

    fun releaseCpuWakeLock() {
        Logger.debug(TAG, "releaseCpuWakeLock")
        synchronized(Companion) {
            // The reference is cleared before release inside the lock, so a concurrent acquire
            // builds a fresh lock rather than reusing a released one.
            val lock = cpuWakeLock
            cpuWakeLock = null
            lock?.release()
        }
    }

    fun resetFlags() {
        wakeLockFlags = 0
    }

    fun releaseTransferWakeLock() {
        Logger.debug(TAG, "releaseTransferWakeLock")
        // Uses the same clear-then-release order as releaseCpuWakeLock.
        val lock = transferWakeLock
        transferWakeLock = null
        lock?.release()
    }

    fun setCycled(cycled: Boolean) {
        this.cycled = cycled
    }

    fun startTimerTask() {
        Logger.debug(TAG, "startTimerTask")
        cycled = true
        val gen = loopGeneration.incrementAndGet()
        val timer = Timer()
        GlobalScope.launch {
            // Each pass schedules one task 60 s ahead on the same Timer and then waits 60 s. The
            // loop stops after stopTimerTask or once the state is DISCONNECT, and then the CPU
            // lock is released; a loop replaced by a newer startTimerTask exits without releasing.
            while (cycled && isActive && gen == loopGeneration.get()) {
                timer.schedule(WakeLockTimerTask(this@WakeLockManager), (1000 * 60).toLong())
                delay(1000 * 60L)
                // Only the current generation may end cycling, so a retired loop that sees a
                // disconnect cannot stop a newer loop.
                if (gen == loopGeneration.get() && !isConnected()) {
                    setCycled(false)
                }
            }
            timer.cancel()
            Logger.error(TAG, "TimerTask loop break!!")
            if (gen == loopGeneration.get()) releaseCpuWakeLock()
        }
    }

    fun release() {
        // Clearing cycled ends the loop at its next check. The locks are then released here
        // directly, without waiting for the loop.
        stopTimerTask()
        releaseCpuWakeLock()
        releaseTransferWakeLock()
        resetFlags()
    }

    fun stopTimerTask() {
        Logger.debug(TAG, "stopTimerTask")
        cycled = false
    }

    class WakeLockTimerTask(
        private val manager: WakeLockManager
    ) : TimerTask() {
        override fun run() {
            Logger.debug(
                TAG, "schedule wakelock timer task "
                        + System.currentTimeMillis()
            )
            // Release, sleep and acquire renew the timed lock. The sleep blocks the Timer's thread
            // for 500 ms.
            getInstance().releaseCpuWakeLock()
            Thread.sleep(500)
            // If cycling has stopped or the state is DISCONNECT, the lock stays released.
            if (manager.isCycled() && manager.isConnected()) {
                getInstance().acquireCpuWakeLock(
                    OWorkApplication.getContext()
                )
            }
        }
    }

    companion object {
        private const val TAG = "WakeLockManager"
        private const val TAG_PARTIAL_WAKE_LOCK = "OWork:WakeLock"
        private const val TAG_PARTIAL_DOZE_WAKE_LOCK = "OWork-Doze:WakeLock"
        private var wakeLockFlags = 0b0
        private var cpuWakeLock: PowerManager.WakeLock? = null
        private var transferWakeLock: PowerManager.WakeLock? = null
        private var instance: WakeLockManager? = null

        fun getInstance(): WakeLockManager {
            if (instance == null) {
                instance = WakeLockManager()
            }
            return instance!!
        }
    }
}
