/*
 * Turns a transfer-control Intent into a pause, resume, cancel or stop request for the upload or
 * download service. dispatchCommand reads the "controlInfo" map from the extras through
 * parseControlInfo and drops intents with no usable noticeId. It then selects the upload or
 * download side by isUpload and the action by controlCommand 1 to 4. Each action asks
 * UploadDispatcher or DownloadDispatcher for an Intent and starts it on the application context;
 * any other command value does nothing.
 */
package com.oplus.sdp.transfercontrol

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.oplus.owork.service.download.DownloadDispatcher
import com.oplus.owork.service.upload.UploadDispatcher
import com.oplus.sdp.util.Logger2

class TransferControlDispatcher(private val context: Context) {
    /**
     * Parsed form of the control map; noticeId identifies the transfer, controlCommand selects the
     * action.
     */
    data class ControlInfo(val noticeId: String, val isUpload: Boolean, val controlCommand: Int)

    companion object {
        const val TAG = "TransferControlDispatcher"

        /**
         * The extra under "controlInfo" must be a Map whose keys are the three names below.
         */
        private const val PARAMS_KEY_INFO = "controlInfo"
        private const val PARAMS_KEY_COMMAND = "controlCommand"
        private const val PARAMS_KEY_NOTICE_ID = "noticeId"
        private const val PARAMS_KEY_IS_UPLOAD = "isUpload"

        /**
         * Defaults stand in for absent keys: with no controlCommand a request becomes command 1, a
         * pause, and with no noticeId dispatchCommand rejects it.
         */
        private const val PARAM_DEFAULT_INT = 1
        private const val PARAM_DEFAULT_STRING = ""
        private const val PARAM_DEFAULT_BOOLEAN = false
    }

    fun dispatchCommand(intent: Intent?) {
        if (intent == null) {
            Logger2.warn(TAG, "onStartCommand -> intent is null.")
            return
        }

        val controlInfo = parseControlInfo(intent.extras)
        // Null comes only from a controlInfo extra that is not a map; a bundle without the extra
        // still parses to defaults and is rejected here by its empty noticeId.
        if (null == controlInfo || controlInfo.noticeId.isEmpty()) {
            Logger2.warn(TAG, "Invalid noticeId")
            return
        }

        if (controlInfo.isUpload) {
            // For example, a map holding noticeId "n1", controlCommand 3 and isUpload true reaches
            // cancelUpload("n1"); command 4 stops all uploads and ignores the noticeId.
            when (controlInfo.controlCommand) {
                1 -> pauseUpload(controlInfo.noticeId)
                2 -> resumeUpload(controlInfo.noticeId)
                3 -> cancelUpload(controlInfo.noticeId)
                4 -> stopUpload()
            }
        } else {
            when (controlInfo.controlCommand) {
                1 -> pauseDownload(controlInfo.noticeId)
                2 -> resumeDownload(controlInfo.noticeId)
                3 -> cancelDownload(controlInfo.noticeId)
                4 -> stopDownload()
            }
        }
    }

    /**
     * Reads the controlInfo map of the bundle (noticeId, controlCommand, isUpload).
     * Returns null when controlInfo is present but not a map.
     */
    fun parseControlInfo(bundle: Bundle?): ControlInfo? {
        var controlCommand = PARAM_DEFAULT_INT
        var noticeId = PARAM_DEFAULT_STRING
        var isUpload = PARAM_DEFAULT_BOOLEAN

        val request = bundle?.get(PARAMS_KEY_INFO)
        if (request != null) {
            Logger2.debug(TAG, "parseControlInfo -> request = $request")
            if (request is Map<*, *>) {
                // Keys other than the three names are skipped; a value of the wrong type for its
                // key throws ClassCastException out of this method.
                request.onEach {
                    Logger2.debug(TAG, "parseControlInfo -> [${it.key}: ${it.value}]")
                    when (it.key) {
                        PARAMS_KEY_COMMAND -> {
                            controlCommand = it.value as Int
                        }
                        PARAMS_KEY_NOTICE_ID -> {
                            noticeId = it.value as String
                        }
                        PARAMS_KEY_IS_UPLOAD -> {
                            isUpload = it.value as Boolean
                        }
                    }
                }
            } else {
                return null
            }
        }

        return ControlInfo(noticeId, isUpload, controlCommand)
    }

    private fun pauseDownload(id: String) {
        Logger2.debug(TAG, "pauseDownload -> noticeId = $id")
        DownloadDispatcher.createPauseIntent(context, id).also {
            // The service is started from the application context, so the request does not depend
            // on the lifetime of the passed context.
            context.applicationContext.startService(it)
        }
    }

    private fun resumeDownload(id: String) {
        Logger2.debug(TAG, "cancelDownload -> noticeId = $id")
        DownloadDispatcher.createResumeIntent(context, id).also {
            context.applicationContext.startService(it)
        }
    }

    private fun cancelDownload(id: String) {
        Logger2.debug(TAG, "cancelDownload -> noticeId = $id")
        DownloadDispatcher.createCancelIntent(context, id).also {
            context.applicationContext.startService(it)
        }
    }

    private fun pauseUpload(id: String) {
        Logger2.debug(TAG, "pauseUpload -> noticeId = $id")
        UploadDispatcher.createPauseIntent(context, id).also {
            context.applicationContext.startService(it)
        }
    }

    private fun resumeUpload(id: String) {
        Logger2.debug(TAG, "resumeUpload -> noticeId = $id")
        UploadDispatcher.createResumeIntent(context, id).also {
            context.applicationContext.startService(it)
        }
    }

    private fun cancelUpload(id: String) {
        Logger2.debug(TAG, "cancelUpload -> noticeId = $id")
        UploadDispatcher.createCancelIntent(context, id).also {
            context.applicationContext.startService(it)
        }
    }

    /**
     * Unlike the per-notice actions, the stop intents carry no noticeId.
     */
    private fun stopDownload() {
        Logger2.debug(TAG, "stopDownload")
        DownloadDispatcher.createStopIntent(context).also {
            context.applicationContext.startService(it)
        }
    }

    private fun stopUpload() {
        Logger2.debug(TAG, "stopUpload")
        UploadDispatcher.createStopIntent(context).also {
            context.applicationContext.startService(it)
        }
    }
}
