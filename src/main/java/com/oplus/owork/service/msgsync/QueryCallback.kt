/*
 * Bridges a DataSyncManager query callback to a suspended coroutine, resuming its Continuation
 * with the value on success or an exception on failure.
 */
package com.oplus.owork.service.msgsync

import com.oplus.owork.connect.message.clouddata.DataSyncManager
import com.oplus.sdp.common.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private const val TAG = "TransferMsgSync"

internal class QueryCallback(
    private val continuation: Continuation<String>,
    private val key: String
) :
    DataSyncManager.QueryDataCallback {

    override fun onFailed(code: Int, msg: String) {
        Logger.w(TAG, "queryDataByKey -> onFailed key = $key")
        // Failure surfaces in the suspended caller as a thrown Exception carrying code and msg.
        continuation.resumeWithException(Exception("code=$code, msg=$msg"))
    }

    override fun onSucceed(key: String, value: String) {
        Logger.i(TAG, "queryDataByKey -> onSucceed key = $key")
        continuation.resume(value)
    }
}
