package com.oplus.uclouddata.utils.gson

import com.oplus.sdp.i6.d
import com.oplus.sdp.i6.e
import com.oplus.sdp.i6.l
import com.oplus.uclouddata.utils.gson.ext.ExcludeStrategy

val gsonInstance: d =
    e().e(ExcludeStrategy()).b()

/**
 * Any exception while reading name returns defaultValue.
 */
fun l.getInt(name: String, defaultValue: Int? = null): Int? =
    try {
        m(name).a()
    } catch (e: Exception) {
        defaultValue
    }

/**
 * Only ClassCastException and IllegalStateException fall back to defaultValue; any other exception
 * propagates.
 */
fun l.getString(name: String, defaultValue: String? = null): String? =
    try {
        m(name).e()
    } catch (e: ClassCastException) {
        defaultValue
    } catch (e: IllegalStateException) {
        defaultValue
    }
