/*
 * Drives the sending side of a heartbeat link: open sends a first heartbeat at once and then one
 * every sendInterval, while sendData sends a payload and pushes the next heartbeat back a full
 * interval. Only responses whose responseTo names this end restart the timeout. Any payload with
 * metadata sets the state to CONNECTED, and a timeout sets it to CONNECTING. sendFuture holds the
 * single live heartbeat chain, guarded by the object's lock.
 */
package com.oplus.uclouddata.connection

import com.oplus.uclouddata.connection.ConnectionManager.logger
import java.util.concurrent.ScheduledFuture

/**
 * Sends heartbeats to the other end at a fixed interval and restarts the
 * timeout timer instead of closing when no response arrives in time.
 */
internal class SenderConnection(
    token: String,
    thisEnd: String,
    otherEnd: String,
    packageName: String,
    manager: ConnectionManager,
    val sendInterval: Long,
    timeoutSeconds: Long,
) : HeartBeatConnection(token, thisEnd, otherEnd, packageName, manager, timeoutSeconds) {

    override val from: String
        get() = thisEnd

    override val to: String
        get() = otherEnd

    private fun createMetaData(time: Long): MetaData {
        return MetaData(
            from, to, /*responseTo = */null, /*time = */time,
            /*timeoutSeconds = */timeoutSeconds
        )
    }

    var sendFuture: ScheduledFuture<*>? = null

    override fun onDataReceivedProcess(payload: ConnectionPayload) {
        super.onDataReceivedProcess(payload)
        state = ConnectionState.CONNECTED
    }

    override fun shouldPostponeTimeout(responseMetaData: MetaData): Boolean {
        // sender accept response which response to this end
        return responseMetaData.responseTo == thisEnd
    }

    override fun onTimeoutProcess() {
        logger.d("Connection Timeout from $from to $to")
        logger.d("Restart timer")
        state = ConnectionState.CONNECTING
        scheduleTimeoutTask()
    }

    override fun open() {
        super.open()
        scheduleNextSend(true)
    }

    fun sendData(data: Map<String, String>) {
        val now = System.currentTimeMillis()
        val metaData = createMetaData(now)
        val transferData = TransferData(data)
        lastRequest = now
        request(
            token, otherEnd, packageName, ConnectionPayload(metaData, transferData).toStringMap()
        )
        // Example: with sendInterval 5 and data sent at time 2, the next heartbeat runs at 7
        // rather than 5.
        postponeSendHeartBeatTask()
    }


    @Synchronized
    private fun postponeSendHeartBeatTask() {
        // cancel(false) lets a heartbeat that is already running finish; the identity check below
        // stops it from scheduling another.
        sendFuture?.cancel(false)
        scheduleNextSend(false)
    }

    @Synchronized
    private fun scheduleNextSend(first: Boolean) {
        val delay = if (first) 0L else sendInterval
        var future: ScheduledFuture<*>? = null
        future = schedule({
            sendHeartBeat()
            // Taking the lock waits until sendFuture is assigned below, since a zero delay could
            // start the task first; a task replaced in the meantime ends its chain here.
            synchronized(this) {
                if (sendFuture === future) scheduleNextSend(false)
            }
        }, delay)
        sendFuture = future
    }

    fun sendHeartBeat() {
        lastRequest = System.currentTimeMillis()
        request(
            token, otherEnd, packageName, ConnectionPayload(
                createMetaData(
                    lastRequest
                ), transferData = null
            ).toStringMap()
        )
    }

    override fun close() {
        // Heartbeats stop before the base close cancels the timeout timer.
        sendFuture?.cancel(true)
        super.close()
    }

    override fun toString(): String {
        return "SenderConnection(clientId='$thisEnd', sendInterval=$sendInterval, sendFuture=$sendFuture) " +
                "\n |->  ${super.toString()}"
    }

}
