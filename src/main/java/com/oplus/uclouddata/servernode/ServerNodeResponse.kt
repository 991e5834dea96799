/*
 * Response wrapper: a status code, a message and an optional ServerNode payload.
 */
package com.oplus.uclouddata.servernode

data class ServerNodeResponse(
    val code: Int,
    val msg: String,
    val data: ServerNode?
)
