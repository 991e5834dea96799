/*
 * Sends messages to android.util.Log under a tag, with an optional text prefix, and only when a
 * level threshold allows. The message-only overloads use defaultTag and forward to the tag-taking
 * overloads, picking the throwable variant when err is non-null; if defaultTag is null they log
 * nothing. Every tag-taking overload passes its own level to runWithEnable, which checks the
 * instance logLevel, or else the shared globalLogLevel, at call time.
 */
package com.oplus.uclouddata.utils.logger

import android.util.Log
import androidx.annotation.IntDef

class Logger(private val defaultTag: String? = null, private val prefix: String? = null, private val logLevel: Int? = null) {

    /**
     * Evaluates to Unit when defaultTag is set and to null otherwise, so the result does not show
     * whether the level filter let the message through.
     */
    fun d(message: String, err: Throwable? = null) =
        defaultTag?.let {
            if (err == null) {
                d(it, message)
            } else {
                d(it, message, err)
            }
        }

    fun e(message: String, err: Throwable? = null) =
        defaultTag?.let {
            if (err == null) {
                e(it, message)
            } else {
                e(it, message, err)
            }
        }

    fun i(message: String, err: Throwable? = null) =
        defaultTag?.let {
            if (err == null) {
                i(it, message)
            } else {
                i(it, message, err)
            }
        }

    fun v(message: String, err: Throwable? = null) =
        defaultTag?.let {
            if (err == null) {
                v(it, message)
            } else {
                v(it, message, err)
            }
        }

    /**
     * Unlike the other default-tag overloads, message may be null here too; with both arguments
     * null, nothing is logged.
     */
    fun w(message: String? = null, err: Throwable? = null) =
        defaultTag?.let {
            if (message != null && err != null) {
                w(it, message, err)
            } else if (message != null) {
                w(it, message)
            } else if (err != null) {
                warnThrowable(it, err)
            }
        }

    // ------------------------- Main methods ---------------------------------------------------------------------------------------------------------
    fun d(tag: String, message: String) {
        runWithEnable(DEBUG) {
            Log.d(tag, addPrefix(message))
        }
    }

    fun e(tag: String, message: String) {
        runWithEnable(ERROR) {
            Log.e(tag, addPrefix(message))
        }
    }

    fun i(tag: String, message: String) {
        runWithEnable(INFO) {
            Log.i(tag, addPrefix(message))
        }
    }

    fun v(tag: String, message: String) {
        runWithEnable(VERBOSE) {
            Log.v(tag, addPrefix(message))
        }
    }

    fun d(tag: String, message: String, throwable: Throwable) {
        runWithEnable(DEBUG) {
            Log.d(tag, addPrefix(message), throwable)
        }
    }

    fun e(tag: String, message: String, throwable: Throwable) {
        runWithEnable(ERROR) {
            Log.e(tag, addPrefix(message), throwable)
        }
    }

    fun i(tag: String, message: String, throwable: Throwable) {
        runWithEnable(INFO) {
            Log.i(tag, addPrefix(message), throwable)
        }
    }

    fun v(tag: String, message: String, throwable: Throwable) {
        runWithEnable(VERBOSE) {
            Log.v(tag, addPrefix(message), throwable)
        }
    }
    // ------------------------- Main methods WARN ----------------------------------------------------------------------------------------------------

    fun w(tag: String, message: String) {
        runWithEnable(WARN) {
            Log.w(tag, addPrefix(message))
        }
    }

    /**
     * Logs the throwable alone, so addPrefix is never applied on this path.
     */
    fun warnThrowable(tag: String, throwable: Throwable) {
        runWithEnable(WARN) {
            Log.w(tag, throwable)
        }
    }

    fun w(tag: String, message: String, throwable: Throwable) {
        runWithEnable(WARN) {
            Log.w(tag, addPrefix(message), throwable)
        }
    }

    internal fun addPrefix(string: String): String {
        // With prefix "Sync", the message "started" becomes "Sync started"; a null prefix returns
        // the message unchanged.
        return prefix?.let { "$it $string" } ?: string
    }

    // The instance level, when set, takes precedence over the global level
    private fun runWithEnable(level: Int, block: () -> Unit) {
        // Higher numbers are more severe. With logLevel null and globalLogLevel ALL (1), a WARN
        // (5) call logs; with logLevel INFO (4), a DEBUG (3) call is skipped. NONE (8) exceeds
        // every level these methods pass, which is at most ERROR (6), so it silences the logger.
        if ((logLevel ?: globalLogLevel) <= level) {
            block()
        }
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(ALL, DEBUG, ERROR, INFO, VERBOSE, WARN, NONE)
    annotation class Level

    companion object {
        const val ALL = 1
        const val VERBOSE = 2
        const val DEBUG = 3
        const val INFO = 4
        const val WARN = 5
        const val ERROR = 6
        const val ASSERT = 7
        const val NONE = 8

        /**
         * Read on each call, so changing it affects every Logger built without logLevel, including
         * existing ones.
         */
        var globalLogLevel = ALL
    }

}
