/*
 * Turns the cloud data-sync manager's callback-based query and sync calls into suspend functions
 * with an 11-second timeout, and converts transfer messages to and from JSON. For reads,
 * obtainFileTransferInfo queries one key and decodes the value into a FileTransferMsg, giving null
 * on empty, failed or undecodable results, and retryObtainFileTransferMsg repeats that with
 * pauses. For writes, syncMessage starts a sync and only logs the outcome, while syncSendMsg
 * suspends until the callback reports a Boolean. Both writes proceed only while the privacy state
 * checker reports a connection, and all encoding and decoding share one Json configuration.
 */
@file:JvmName("MsgSync")

package com.oplus.owork.service.msgsync

import com.oplus.owork.connect.message.clouddata.DataSyncManager
import com.oplus.sdp.filetransfer.AsyncOperationMsg
import com.oplus.sdp.filetransfer.DocsContinuationMsg
import com.oplus.sdp.filetransfer.FileTransferMsg
import com.oplus.sdp.util.Logger2
import com.oplus.sdp.util.PrivacyStateChecker
import com.oplus.uclouddata.ExpireType
import com.oplus.uclouddata.Request
import com.oplus.uclouddata.Response
import com.oplus.uclouddata.syncer.DataSyncer
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

private const val TAG = "TransferMsgSync"

@OptIn(ExperimentalSerializationApi::class)
private val jsonEncodeDefaults = Json {
    ignoreUnknownKeys = true
    explicitNulls = false
    encodeDefaults = true
}
/**
 * Timeout in milliseconds, passed to withTimeout in both queryDataByKey and syncSendMsg.
 */
private const val TIMEOUT = 11000L

/**
 * Connects the query listener to a suspended coroutine: a success resumes it with the stored
 * value, and an error resumes it by throwing an Exception that carries the code and message.
 */
private class QueryDataCallback(private val continuation: Continuation<String>, private val requestKey: String) :
    DataSyncManager.QueryDataByKeyListener {
    override fun onQuerySuccess(key: String, value: String) {
        Logger2.debug(TAG, "queryDataByKey -> onSucceed key = $key")
        continuation.resume(value)
    }

    override fun onQueryError(code: Int, msg: String) {
        Logger2.warn(TAG, "queryDataByKey -> onFailed key = $requestKey")
        continuation.resumeWithException(Exception("code=$code, msg=$msg"))
    }
}

/**
 * 按key查询同步数据，超时返回空字符串
 */
private suspend fun queryDataByKey(key: String): String {
    // Only a timeout becomes an empty string here. A query error leaves this function as an
    // exception, and the caller must catch it.
    return try {
        withTimeout(TIMEOUT) {
            suspendCancellableCoroutine<String> { continuation ->
                DataSyncManager.getInstance().queryDataByKey(key, QueryDataCallback(continuation, key))
            }
        }
    } catch (e: TimeoutCancellationException) {
        Logger2.error(TAG, "queryDataByKey -> key: $key timeout.")
        ""
    }
}

/**
 * 不断获取FileTransferMsg
 */
suspend fun retryObtainFileTransferMsg(requestId: String, retryCount: Int = 3, delay: Long = 1000): FileTransferMsg? {
    var transferObtained: FileTransferMsg?
    var currentCount = 1
    // Counting starts at 1 and stops once currentCount exceeds retryCount, so the default of 3
    // gives four queries with three delays between them. A retryCount of 0 or less gives a single
    // query.
    while (true) {
        transferObtained = obtainFileTransferInfo(requestId)
        if (transferObtained != null || currentCount > retryCount) {
            return transferObtained
        }
        Logger2.debug(TAG, "retry obtain $requestId transferMsg result = $currentCount")
        currentCount += 1
        delay(delay)
    }
}

/**
 * Returns null when the query times out or comes back empty, when it fails with an exception, or
 * when the JSON cannot be decoded.
 */
suspend fun obtainFileTransferInfo(requestId: String): FileTransferMsg? {
    return try {
        Logger2.debug(TAG, "obtainFileTransferInfo -> requestId = $requestId")
        val transferMsg = queryDataByKey(requestId)
        // An empty string comes either from the timeout in queryDataByKey or from an empty stored
        // value.
        if (transferMsg.isEmpty()) {
            Logger2.debug(TAG, "obtainFileTransferInfo -> transferMsg is empty.")
            return null
        }
        Logger2.debug(TAG, "obtainFileTransferInfo -> transferMsg = $transferMsg")
        // This uses jsonEncodeDefaults, so unknown keys are ignored, and the catch below turns
        // other decoding errors into null.
        jsonEncodeDefaults.decodeFromString<FileTransferMsg>(transferMsg)
    } catch (e: Exception) {
        Logger2.error(TAG, "Obtain file transfer info error: $e")
        null
    }
}

/**
 * Returns at once without waiting for the sync to finish. When there is no connection it does
 * nothing and logs nothing, and the callback only records the outcome in the log.
 */
fun syncMessage(key: String, value: String, expireType: ExpireType = ExpireType.ONE_DAY) {
    if (PrivacyStateChecker.INSTANCE.isConnected()) {
        DataSyncManager.getInstance().syncSingle(key, value, object : DataSyncer.SyncCallback {
            override fun onSuccess(topic: String, request: Request, response: Response) {
                Logger2.debug(TAG, "Sync $key msg success.")
            }

            override fun onFailure(topic: String, request: Request, response: Response) {
                Logger2.warn(TAG, "Sync $key msg failure.")
            }

            override fun onError(topic: String, request: Request, exception: Exception) {
                Logger2.error(TAG, "Sync $key msg error = $exception")
            }

        }, expireType)
    }
}

/**
 * Maps success to true and both failure and error to false, so a failed sync reaches syncSendMsg
 * as a false result rather than an exception.
 */
private class SendMsgCallback(private val requestKey: String, private val continuation: Continuation<Boolean>) :
    DataSyncer.SyncCallback {
    override fun onSuccess(topic: String, request: Request, response: Response) {
        Logger2.debug(TAG, "Sync send $requestKey  msg success")
        continuation.resume(true)
    }

    override fun onFailure(topic: String, request: Request, response: Response) {
        Logger2.warn(TAG, "Sync send $requestKey  msg failure.")
        continuation.resume(false)
    }

    override fun onError(topic: String, request: Request, exception: Exception) {
        Logger2.warn(TAG, "Sync send $requestKey  msg error $exception")
        continuation.resume(false)
    }
}

/**
 * Returns false when there is no connection, when the sync fails or errors, and when no callback
 * arrives within TIMEOUT.
 */
suspend fun syncSendMsg(key: String, value: String, expireType: ExpireType = ExpireType.ONE_DAY): Boolean {
    if (!PrivacyStateChecker.INSTANCE.isConnected()) {
        Logger2.warn(TAG, "Sync send msg error, because msg channel is unavailable.")
        return false
    }
    return try {
        withTimeout(TIMEOUT) {
            suspendCancellableCoroutine<Boolean> { continuation ->
                DataSyncManager.getInstance().syncSingle(key, value, SendMsgCallback(key, continuation), expireType)
            }
        }
    } catch (e: TimeoutCancellationException) {
        Logger2.error(TAG, "Sync send msg $key timeout.")
        false
    }
}


/**
 * Encodes with the shared configuration, so properties with default values are written and null
 * properties are left out.
 */
fun encodeFileTransferMsg(fileTransferMsg: FileTransferMsg): String = jsonEncodeDefaults.encodeToString(fileTransferMsg)

fun encodeDocsContinuationMsg(docsContinuationMsg: DocsContinuationMsg): String =
    jsonEncodeDefaults.encodeToString(docsContinuationMsg)

fun encodeAsyncOperationMsg(asyncOperationMsg: AsyncOperationMsg): String =
    jsonEncodeDefaults.encodeToString(asyncOperationMsg)

/**
 * Gives other code the same Json instance, so it encodes and decodes with the same rules as this
 * file.
 */
fun getJson() = jsonEncodeDefaults
