package com.oplus.uclouddata.connection

/**
 * The end that accepted a connection opened by [otherEnd]: every heartbeat of the peer addressed
 * to this end is answered with a response and keeps the connection alive; when the peer stays
 * silent for timeoutSeconds the connection closes.
 */
internal class ReceiverConnection(
    token: String,
    thisEnd: String,
    otherEnd: String,
    packageName: String,
    manager: ConnectionManager,
    timeoutSeconds: Long,
) : HeartBeatConnection(token, thisEnd, otherEnd, packageName, manager, timeoutSeconds) {

    override val from: String
        get() = otherEnd

    override val to: String
        get() = thisEnd

    override fun shouldPostponeTimeout(responseMetaData: MetaData): Boolean =
        responseMetaData.responseTo == null && responseMetaData.from == otherEnd && responseMetaData.target == thisEnd

    override fun onDataReceivedProcess(payload: ConnectionPayload) {
        super.onDataReceivedProcess(payload)
        val metaData = payload.metaData ?: return
        if (shouldPostponeTimeout(metaData)) {
            state = ConnectionState.CONNECTED
            sendResponse(packageName, otherEnd)
        }
    }

    /** Answers [target]: the response names it in responseTo, which is what its sender waits for. */
    fun sendResponse(packageName: String, target: String) {
        lastRequest = System.currentTimeMillis()
        request(
            token, target, packageName,
            ConnectionPayload(MetaData(thisEnd, target, target, lastRequest, timeoutSeconds)).toStringMap()
        )
    }
}
