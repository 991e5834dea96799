package com.oplus.uclouddata.servernode

import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Node lookup: which MQTT gateway serves this account and app.
 */
interface ServerNodeService {
    @GET("getGateWayUrl")
    suspend fun getGateWayUrl(
        @Query("userAccount") userAccount: String,
        @Query("packageName") packageName: String,
        @Query("timestamp") timestamp: Long
    ): ServerNodeResponse
}
