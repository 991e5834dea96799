/*
 * Static logging front end that passes each call to one shared Logger, with @JvmStatic so Java
 * callers can use it without the companion. init reads the LOG_ON system property and sets
 * Logger.globalLogLevel from it. The with* factories build separate Loggers that carry a fixed
 * tag, a prefix or both.
 */
package com.oplus.uclouddata.utils.logger

import android.util.Log
import com.oplus.uclouddata.utils.system.SystemPropertyUtils

class LogUtils {
    companion object {
        private const val TAG = "LogUtils"
        /**
         * Built with Logger's default arguments; every static d/e/i/v/w call below goes through
         * this one instance.
         */
        private val defaultLogger = Logger()

        @JvmStatic
        fun d(tag: String, message: String) {
            defaultLogger.d(tag,message)
        }

        @JvmStatic
        fun e(tag: String, message: String) {
            defaultLogger.e(tag,message)
        }

        @JvmStatic
        fun i(tag: String, message: String) {
            defaultLogger.i(tag,message)
        }

        @JvmStatic
        fun v(tag: String, message: String) {
            defaultLogger.v(tag,message)
        }

        @JvmStatic
        fun w(tag: String, message: String) {
            defaultLogger.w(tag,message)
        }

        @JvmStatic
        fun d(tag: String, message: String, throwable: Throwable) {
            defaultLogger.d(tag,message, throwable)
        }

        @JvmStatic
        fun e(tag: String, message: String, throwable: Throwable) {
            defaultLogger.e(tag,message, throwable)
        }

        @JvmStatic
        fun i(tag: String, message: String, throwable: Throwable) {
            defaultLogger.i(tag,message, throwable)
        }

        @JvmStatic
        fun v(tag: String, message: String, throwable: Throwable) {
            defaultLogger.v(tag,message, throwable)
        }

        /**
         * Unlike the other overloads this takes no message and calls warnThrowable instead of w.
         */
        @JvmStatic
        fun w(tag: String, throwable: Throwable) {
            defaultLogger.warnThrowable(tag,throwable)
        }

        @JvmStatic
        fun w(tag: String, message: String, throwable: Throwable) {
            defaultLogger.w(tag,message, throwable)
        }

        @JvmStatic
        private fun updateLogState() {
            val logOn = SystemPropertyUtils.LOG_ON.getBoolean()
            // If LOG_ON reads false the level becomes 8, and if true it becomes 1; the Log.d call
            // below goes straight to android.util.Log, so it is written whatever level is set.
            Logger.globalLogLevel = (
                if (!logOn) {
                    8
                } else {
                    1
                }
            )
            Log.d(TAG, "Log state is set to $logOn.")
        }

        @JvmStatic
        fun init() {
            updateLogState()
        }

        /**
         * defaultTag is null here, so each call on the returned Logger supplies its own tag.
         */
        @JvmStatic
        fun withPrefix(prefix: String): Logger{
            return Logger(defaultTag = null, prefix = prefix)
        }

        @JvmStatic
        fun withTag(tag: String): Logger{
            return Logger(defaultTag = tag, prefix = null)
        }

        @JvmStatic
        fun withTagAndPrefix(tag: String, prefix: String): Logger{
            return Logger(defaultTag = tag, prefix = prefix)
        }
    }
}
