/*
 * Pairs a node URL with an expireTime value, carried inside ServerNodeResponse.
 */
package com.oplus.uclouddata.servernode

data class ServerNode(
    val url: String,
    val expireTime: Long,
)
