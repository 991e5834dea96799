/*
 * Pairs a device ID with an HTTP server address and port, both kept as strings.
 */
package com.oplus.devicemanager.service.model

data class GetServerEntity(
    val deviceId: String,
    val httpServerIp: String,
    val httpServerPort: String
) {

    override fun toString(): String {
        return "GetServerEntity(deviceId=$deviceId, httpServerIp=$httpServerIp, httpServerPort=$httpServerPort)"
    }
}
