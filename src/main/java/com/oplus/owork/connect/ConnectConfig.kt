/*
 * Holds connection settings for one device id, which defaults to UniqueIdUtils.getDuidRaw() when
 * no id is passed.
 */
package com.oplus.owork.connect

import androidx.annotation.Keep
import com.oplus.owork.util.UniqueIdUtils

@Keep
data class ConnectConfig(
    val deviceId: String = UniqueIdUtils.getDuidRaw()
) {
    /**
     * These fields are declared in the body, so the data class's equals, hashCode, copy and
     * toString ignore them.
     */
    var connectSwitch: String = ""

    var pushPassword: String = ""

    var salt: String = ""

    companion object {
        /**
         * 开关为开状态
         */
        const val VALUE_SWITCH_ON = "y"

        /**
         * 开关关状态
         */
        const val VALUE_SWITCH_OFF = "n"
    }
}
