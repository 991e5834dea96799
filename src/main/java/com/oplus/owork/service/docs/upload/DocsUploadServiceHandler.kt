/*
 * Answers upload requests that arrive as Messages on the main looper and replies to each sender
 * through its Messenger. A request with what 1 gets a fresh reply Message whose target Messenger
 * is stored in replyTargets. A coroutine on a shared background HandlerThread then reads the file
 * path from the constructor's bundle and runs the pre-initializer. It starts the dispatcher
 * service when no relation id comes back, and always ends in replyClient.
 */
package com.oplus.owork.service.docs.upload

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.oplus.owork.util.CustomRuntimeException
import com.oplus.sdp.docsupload.CoroutineScopeHolder
import com.oplus.sdp.docsupload.DocsPreInitResult
import com.oplus.sdp.docsupload.DocsResultJson
import com.oplus.sdp.util.Logger2 as Logger
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The request bundle is fixed per instance, so every request this handler serves reads the same
 * bundle rather than the incoming Message's data.
 */
class DocsUploadServiceHandler(
    private val appContext: Context,
    private val requestBundle: Bundle?,
    private val preInitializer: DocsUploadPreInitializer?,
) : Handler(Looper.getMainLooper()) {

    companion object {
        private const val TAG = "DocsUploadServiceHandler"
        private const val KEY_DOCS_UPLOAD_INFO = "docsUploadInfo"
        private const val KEY_DOCS_PRE_UPLOAD_RESULT = "result"
        private const val DOCS_UPLOAD_REQUEST = 1

        // One thread serves the handlers of every bind, so binding again starts no new one.
        private val handlerThread by lazy { HandlerThread("DocsUploadServiceHandler").apply { start() } }
    }

    /**
     * Coroutines launched in mUploadScope run on the shared handlerThread, not on the main looper
     * this Handler itself uses.
     */
    private val dispatcher: HandlerDispatcher
    private val mUploadScope by lazy { CoroutineScopeHolder(dispatcher) }
    private var replyMessenger: Messenger? = null
    /**
     * Holds each pending reply Message with the Messenger it must go to; entries are added when a
     * request arrives and removed when its reply is sent.
     */
    private val replyTargets = ConcurrentHashMap<Message, Messenger>()

    init {
        dispatcher = Handler(handlerThread.looper).asCoroutineDispatcher("DocsUploadServiceDispatcher")
    }

    /**
     * Extracts the file path from the request bundle; returns null if the upload info is not a map.
     */
    private fun parseDocsUploadInfo(requestBundle: Bundle?): String? {
        Logger.debug(TAG, "convertDocsUploadRequest -> requestBundle = $requestBundle")
        // A null bundle or a missing key yields an empty string, which the caller treats the same
        // as null.
        val docsUploadRequest = requestBundle?.get(KEY_DOCS_UPLOAD_INFO)?.apply {
            Logger.debug(TAG, "parseDocsUploadInfo -> request = $this")
        }?: return ""

        if (docsUploadRequest is Map<*, *>) {
            var docsUploadInfo: String = ""
            // Only the "filePath" entry is used, so a map holding "filePath" to "/a/b.doc" gives
            // "/a/b.doc", and a map without that key gives an empty string.
            for ((key, value) in docsUploadRequest.entries) {
                Logger.debug(TAG, "parseDocsUploadInfo -> $key - $value")
                when (key) {
                    "filePath" -> {
                        docsUploadInfo = value as String
                    }
                }
            }
            return docsUploadInfo
        }
        return null
    }

    /**
     * coroutineContext only decides where preInitDocsInfo runs; parsing, the service start and the
     * reply stay on the dispatcher's thread.
     */
    private fun handleDocsUploadRequest(replyMsg: Message, coroutineContext: CoroutineContext = Dispatchers.Default) {
        mUploadScope.launch {
            val docsUploadInfo = parseDocsUploadInfo(requestBundle)
            if (docsUploadInfo.isNullOrEmpty()) {
                Logger.warn(TAG, "handleDocsUploadRequest -> Docs path is empty")
                replyClient(replyMsg, DocsPreInitResult())
                return@launch
            }
            // A missing preInitializer or a CustomRuntimeException both fall back to a default
            // result, so the client still gets an answer.
            val preInitResult: DocsPreInitResult = withContext(coroutineContext) {
                try {
                    preInitializer?.preInitDocsInfo(docsUploadInfo) ?: DocsPreInitResult()
                } catch (e: CustomRuntimeException) {
                    Logger.error(TAG, "handleDocsUploadRequest -> error = $e")
                    DocsPreInitResult()
                }
            }
            Logger.debug(TAG, "handleDocsUploadRequest -> preInitResult: $preInitResult")
            // An empty relation id queues the path with the dispatcher service before the client
            // is answered; a non-empty one only sends the reply.
            if (preInitResult.kingDocsRelationId.isEmpty()) {
                Logger.debug(TAG, "handleDocsUploadRequest -> relation is empty, upload the docs.")
                startDispatcherService(docsUploadInfo)
            }
            replyClient(replyMsg, preInitResult)
        }
    }

    private fun internalHandleMessage(m: Message): Message {
        val reply = Message.obtain()
        Logger.debug(TAG, "internalHandleMessage -> msg = ${m.what}")
        when (m.what) {
            DOCS_UPLOAD_REQUEST -> {
                try {
                    replyMessenger = m.replyTo
                    // The target is stored before the coroutine is launched because that coroutine
                    // runs on another thread and may reach replyClient at once; a null replyTo
                    // stores nothing, so no reply is sent.
                    m.replyTo?.let { replyTargets[reply] = it }
                    handleDocsUploadRequest(reply)
                } catch (e: RemoteException) {
                    Logger.error(TAG, "replyMessage -> remote error: $e")
                } catch (e: CustomRuntimeException) {
                    Logger.debug(TAG, "replyMessage -> error: $e")
                }
            }

            else -> {
                super.handleMessage(m)
            }
        }
        return reply
    }

    private fun startDispatcherService(docsUploadInfo: String) {
        val intent: Intent = DocsUploadDispatcher.intentFactory.createEnqueueIntent(appContext, docsUploadInfo)
        appContext.applicationContext.startService(intent)
    }


    private fun replyClient(
        msg: Message,
        preInitResult: DocsPreInitResult,
    ) {
        Logger.debug(TAG, "replyClient -> docsPreInitResult: $preInitResult")
        // The result travels as a JSON string under "result" in the reply's data bundle.
        val result = DocsResultJson.encode(preInitResult)
        val reply = Bundle()
        reply.putString(KEY_DOCS_PRE_UPLOAD_RESULT, result)
        msg.data = reply
        try {
            // Removing before sending means each reply Message goes out at most once and its entry
            // is released even when send throws.
            replyTargets.remove(msg)?.send(msg)
        } catch (e: RemoteException) {
            Logger.error(TAG, "replyClient -> send msg error: $e")
        }
    }

    override fun handleMessage(msg: Message) {
        try {
            internalHandleMessage(msg)
        } catch (e: RemoteException) {
            Logger.error(TAG, "handleMessage -> error: $e")
        }
        super.handleMessage(msg)
    }
}
