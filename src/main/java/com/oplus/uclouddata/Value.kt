package com.oplus.uclouddata

/**
 * One synced entry of the data-sync payload (`data.eventList`): key, value, the version written by
 * this client and the version it replaces ("null" for a new key). The expiry goes on the wire as
 * its [ExpireType] code.
 */
data class Value(
    val eventKey: String,
    val eventValue: String,
    val version: String,
    val oldVersion: String?,
    val expireType: Int
) {
    constructor(
        eventKey: String, eventValue: String, version: String, oldVersion: String?,
        expireType: ExpireType = ExpireType.NEVER
    ) : this(eventKey, eventValue, version, oldVersion, expireType.intValue())
}

/**
 * A device a payload is addressed to (`data.assignDevice`).
 */
data class Device(val deviceId: String)
