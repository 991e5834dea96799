/*
 * Bridges a DataSyncer send callback to a suspended coroutine, resuming its Continuation with true
 * on success and false on error or failure, so send problems reach the caller as a result rather
 * than an exception.
 */
package com.oplus.owork.service.msgsync

import com.oplus.sdp.util.Logger2
import com.oplus.uclouddata.Request
import com.oplus.uclouddata.Response
import com.oplus.uclouddata.syncer.DataSyncer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

private const val TAG = "TransferMsgSync"

internal class SendCallback(
    private val key: String,
    private val continuation: Continuation<Boolean>
) :
    DataSyncer.SyncCallback {
    /**
     * An exception raised during sending is only logged and reported as false, not rethrown.
     */
    override fun onError(topic: String, request: Request, exception: Exception) {
        Logger2.warn(TAG, "Sync send $key  msg error $exception")
        continuation.resume(false)
    }

    override fun onFailure(topic: String, request: Request, response: Response) {
        Logger2.warn(TAG, "Sync send $key  msg failure.")
        continuation.resume(false)
    }

    override fun onSuccess(topic: String, request: Request, response: Response) {
        Logger2.info(TAG, "Sync send $key  msg success")
        continuation.resume(true)
    }
}
