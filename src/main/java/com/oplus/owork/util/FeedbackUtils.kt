/*
 * Opens the feedback screen for an activity after tagging it with the device OAID. Network consent
 * and the CN data region are set synchronously. A GlobalScope coroutine then reads the OAID off
 * the calling thread and switches to Dispatchers.Main to set the id and open feedback.
 */
package com.oplus.owork.util

import android.app.Activity
import com.customer.feedback.sdk.FeedbackHelper
import com.oplus.owork.OWorkApplication
import com.oplus.sdp.util.IdentifierUtils
import com.oplus.sdp.util.Logger2
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object FeedbackUtils {
    private const val TAG = "FeedbackUtils"

    @JvmStatic
    fun launchFeedBack(activity: Activity) {
        Logger2.debug(TAG, "launchFeedBack()")
        val instance = FeedbackHelper.getInstance(activity)
        try {
            FeedbackHelper.setNetworkUserAgree(true)
            FeedbackHelper.setDataSavedCountry(FeedbackHelper.FbAreaCode.CN)
            // On this coroutine, init must run before getOaid, and clear runs only after the value
            // is read.
            GlobalScope.launch {
               // 初始化SDK获取OAID
                IdentifierUtils.init(OWorkApplication.helper.getSAppContext2())
                val oaid = IdentifierUtils.getOaid(OWorkApplication.helper.getSAppContext2())
                IdentifierUtils.clear(OWorkApplication.helper.getSAppContext2())

                    // The id is set before openFeedback, and both calls run on the main thread.
                    withContext(Dispatchers.Main) {
                        FeedbackHelper.setId(oaid)
                        instance.openFeedback(activity)
                    }
            }
        } catch (e: CancellationException) {
            Logger2.error(TAG, "launchFeedBack: ${e.message}")
        }
    }

}
