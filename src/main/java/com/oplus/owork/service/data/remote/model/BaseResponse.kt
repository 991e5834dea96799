/*
 * Generic envelope that Gson fills from a JSON reply; any absent field stays null.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

data class BaseResponse<T>(
    @SerializedName("code")
    val code: Int?,
    @SerializedName("data")
    val data: T?,
    @SerializedName("msg")
    val msg: String?,
)
