package com.oplus.uclouddata.connection

import com.google.gson.JsonSyntaxException
import com.oplus.uclouddata.utils.gson.GsonInstance

/**
 * just for data transfer
 */
internal data class TransferData(val data: Map<String, String>) {
    /**
     * Gson nests the map under a "data" key rather than emitting it bare.
     */
    fun toJsonString(): String {
        return GsonInstance.toJson(this)
    }

    companion object {
        /**
         * Malformed JSON yields null instead of throwing.
         */
        fun fromJson(jsonString: String): TransferData? {
            return try {
                GsonInstance.fromJson(jsonString, TransferData::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
        }
    }
}
