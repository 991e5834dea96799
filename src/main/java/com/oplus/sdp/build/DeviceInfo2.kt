package com.oplus.sdp.build

/** The device and app the cloud configs are matched to, sent with each check-update. */
data class DeviceInfo2(
    val packageName: String,
    val appVersion: Int?,
    val channelId: String,
    val region: String,
    val country: String,
    val brand: String,
    val model: String,
    val osVersion: String,
    val androidVersion: Int?,
    val romVersion: String,
    val sdkVersion: Int?,
    val networkType: Int?,
    val customParams: Map<String, String>
) {
    /** These conditions with the network type of the request. */
    fun snapshot(mode: Int) = copy(networkType = mode)

    fun toMap(): Map<String, String> = mapOf("packageName" to packageName, "appVersion" to appVersion.toString(),
        "channelId" to channelId, "region" to region, "country" to country, "brand" to brand, "model" to model,
        "osVersion" to osVersion, "romVersion" to romVersion) + customParams
}
