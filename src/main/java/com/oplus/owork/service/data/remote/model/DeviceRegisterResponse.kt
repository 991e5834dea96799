package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

/**
 * 绑定设备返回结果
 */

data class DeviceRegisterResponse(
    @SerializedName("alreadyInitDevice")
    val alreadyInitDevice: Boolean,
)
