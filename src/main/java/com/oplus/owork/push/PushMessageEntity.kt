/*
 * Holds one push payload as Gson reads it from JSON. The companion constants give the JSON key for
 * each field and the type values that PushMessageService acts on. Every field is nullable with a
 * null default, so a key missing from the JSON stays null and is never an error.
 */
package com.oplus.owork.push

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keep stops code shrinking from renaming or removing this class, which Gson fills by reflection.
 */
@Keep
data class PushMessageEntity(
    @SerializedName(KEY_PUSH_TYPE)
    var type: String? = null,

    @SerializedName(KEY_DEVICE_ID)
    var deviceId: String? = null,

    @SerializedName(KEY_CONNECT_PASSWORD)
    var password: String? = null,

    @SerializedName(KEY_CONFIRM_ID)
    var confirmId: String? = null,

    @SerializedName(KEY_UUID)
    var uuId: String? = null,

    @SerializedName(KEY_CREATE_TIME_MILLIS)
    var createTimeMillis: Long? = null
) {
    companion object {
        /**
         * Used only as a fallback label in stats reports when type is null, never as a value the
         * service handles.
         */
        const val PUSH_TYPE_UNKNOWN = "unknown"
        const val PUSH_TYPE_MANUAL_CONFIRM = "manualConfirmation"
        const val PUSH_TYPE_PASSWORD = "passwordConfirmation"
        const val PUSH_TYPE_PASSWORD_EMPTY = "inConnectTimeConfirmation"
        const val PUSH_TYPE_DISCONNECT = "disconnectDevice"
        const val PUSH_TYPE_REMOVE_DEVICE = "removeDevice"

        const val KEY_PUSH_TYPE = "type"
        const val KEY_DEVICE_ID = "deviceId"
        const val KEY_CONNECT_PASSWORD = "password"
        const val KEY_CONFIRM_ID = "confirmId"
        const val KEY_UUID = "uuId"
        const val KEY_CREATE_TIME_MILLIS = "createTimeMillis"
    }
}
