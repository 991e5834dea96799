/*
 * Builds coroutine dispatchers that run on Android Handlers: one main-thread dispatcher created
 * when the file loads, a helper that makes an async or plain Handler for a looper, and a helper
 * that wraps a handler under a name.
 */
@file:JvmName("e")

package com.oplus.sdp.uk

import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import kotlinx.coroutines.android.HandlerContext
import kotlinx.coroutines.android.HandlerDispatcher

@JvmField
val a: HandlerDispatcher? = try {
    HandlerContext(a(Looper.getMainLooper(), true))
} catch (e: Throwable) {
    null
}

@Volatile
private var choreographer: Choreographer? = null

fun a(looper: Looper, async: Boolean): Handler {
    if (async) {
        // Looks up Handler.createAsync by reflection; any reflection failure propagates to the
        // caller.
        return Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, looper) as Handler
    } else {
        return Handler(looper)
    }
}

fun b(handler: Handler, name: String?): HandlerDispatcher {
    return HandlerContext(handler, name)
}
