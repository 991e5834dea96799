/*
 * Carries the routing and timing header of each payload and converts it to and from JSON with the
 * shared Gson instance. fromJson returns null only for malformed JSON; other exceptions are not
 * caught.
 */
package com.oplus.uclouddata.connection

import com.google.gson.JsonSyntaxException
import com.oplus.uclouddata.utils.gson.gsonInstance

data class MetaData(
    val from: String, val target: String, val responseTo: String?, val time: Long, val timeoutSeconds: Long
) {
    fun toJsonString(): String {
        return gsonInstance.toJson(this)
    }

    companion object {
        fun fromJson(jsonString: String): MetaData? {
            return try {
                gsonInstance.fromJson(jsonString, MetaData::class.java)
            } catch (e: JsonSyntaxException) {
                null
            }
        }
    }
}
