/*
 * Fetches a server node for an account and package over a Retrofit service, decoding JSON with
 * Gson.
 */
package com.oplus.uclouddata.servernode

import com.oplus.sdp.helper.ServerConfig
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ServerNodeRepo {
    /**
     * The base URL is read once, when this object first initializes.
     */
    private val retrofit = Retrofit.Builder()
        .baseUrl(ServerConfig.getInstance().nodeUrl)
        .addConverterFactory(GsonConverterFactory.create())
        .build()

    private val serverNodeService = retrofit.create(ServerNodeService::class.java)

    suspend fun getUserById(userAccount: String, packageName: String): ServerNode? {
        // Each call sends the current time in milliseconds; returns null when the response has no
        // data.
        return serverNodeService.getGateWayUrl(userAccount, packageName, System.currentTimeMillis()).data
    }
}
