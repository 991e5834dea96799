/*
 * Carries a CA certificate with its private key string, plus an optional user ID, record ID,
 * creation time and update time.
 */
package com.oplus.devicemanager.service.model

import java.util.Date

data class GetCaCertificateEntity(
    val ca: String,
    val prikey: String,
    val userId: String?,
    val id: Long?,
    val createTime: Date?,
    val updateTime: Date?
) {

    override fun toString(): String {
        return "GetCaCertificateEntity(ca=$ca, prikey=$prikey, userId=$userId, id=$id, createTime=$createTime, updateTime=$updateTime)"
    }
}
