/*
 * Wraps the string map sent with a payload and converts it to and from JSON with the shared Gson
 * instance; fromJson returns null when the JSON is malformed.
 */
package com.oplus.uclouddata.connection

import com.google.gson.JsonSyntaxException
import com.oplus.uclouddata.utils.gson.gsonInstance

/**
 * just for data transfer
 */
data class TransferData(val data: Map<String, String>) {
    fun toJsonString(): String {
        return gsonInstance.toJson(this)
    }

    companion object {
        fun fromJson(jsonString: String): TransferData? {
            return try {
                gsonInstance.fromJson(jsonString, TransferData::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
        }
    }
}
