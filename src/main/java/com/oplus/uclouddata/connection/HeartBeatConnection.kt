/*
 * Adds a receive timeout to a connection: open starts a timer that, by default, closes the
 * connection when it fires. A listener registered at construction restarts that timer whenever
 * shouldPostponeTimeout accepts an incoming payload's metadata, taking the timeout length from
 * that metadata, and then passes the payload to onDataReceivedProcess. stopFuture holds the one
 * pending timer that postponing and closing cancel.
 */
package com.oplus.uclouddata.connection

import com.oplus.uclouddata.connection.ConnectionManager.logger
import java.util.concurrent.ScheduledFuture

internal abstract class HeartBeatConnection(
    token: String, thisEnd: String, otherEnd: String, packageName: String, manager: ConnectionManager, timeoutSeconds: Long
) :
    Connection(token, thisEnd, otherEnd, packageName, manager) {
    var timeoutSeconds: Long = timeoutSeconds

    init {
        addDataReceivedListener(object : OnDataReceiveListener {
            override fun onDataReceived(payload: ConnectionPayload) {
                // Payloads without metadata are dropped here, so onDataReceivedProcess never sees
                // them.
                val responseMetaData = payload.metaData ?: return
                if (shouldPostponeTimeout(responseMetaData)) {
                    // The timeout is copied before rescheduling so the new timer uses the other
                    // end's value.
                    this@HeartBeatConnection.timeoutSeconds = responseMetaData.timeoutSeconds
                    lastReceive = System.currentTimeMillis()
                    postponeTimeoutTask()
                }
                onDataReceivedProcess(payload)
            }
        })
    }

    private var stopFuture: ScheduledFuture<*>? = null

    open fun onDataReceivedProcess(payload: ConnectionPayload) {}

    abstract fun shouldPostponeTimeout(responseMetaData: MetaData): Boolean

    protected open fun onTimeoutProcess() {
        logger.d("Connection close from $from to $to")
        close()
    }

    override fun open() {
        super.open()
        scheduleTimeoutTask()
    }

    fun postponeTimeoutTask() {
        stopFuture?.cancel(true)
        scheduleTimeoutTask()
    }

    fun scheduleTimeoutTask() {
        stopFuture = schedule({
            logger.d("Connection timeout from $from to $to")
            onTimeoutProcess()
        }, timeoutSeconds)
    }

    override fun close() {
        super.close()
        stopFuture?.cancel(true)
    }

    override fun toString(): String {
        return "TimeoutConnection(timeoutSeconds=$timeoutSeconds, stopFuture=$stopFuture, super : ${super.toString()}) "
    }
}
