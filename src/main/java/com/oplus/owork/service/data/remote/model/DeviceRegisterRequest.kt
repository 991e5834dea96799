package com.oplus.owork.service.data.remote.model

import com.oplus.owork.util.UniqueIdUtils
import com.google.gson.annotations.SerializedName

/**
 * 绑定设备请求参数
 */
data class DeviceRegisterRequest(
    @SerializedName("deviceId")
    val deviceId: String = UniqueIdUtils.getDuidRaw(),
)
