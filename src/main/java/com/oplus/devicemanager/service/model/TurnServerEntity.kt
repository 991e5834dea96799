/*
 * Holds a TURN server's IP and port along with a separate send port, all as strings.
 */
package com.oplus.devicemanager.service.model

data class TurnServerEntity(
    val serverSendPort: String,
    val turnServerIp: String,
    val turnServerPort: String
) {

    override fun toString(): String {
        return "TurnServerEntity(serverSendPort=$serverSendPort, turnServerIp=$turnServerIp, turnServerPort=$turnServerPort)"
    }
}
