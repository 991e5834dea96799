/*
 * Gson model holding a URL, the part number it belongs to and a Long read from expTimeMills.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

data class PartUrl(
    @SerializedName("url") val url: String,
    @SerializedName("partNumber") val partNumber: Int,
    @SerializedName("expTimeMills") val expTimeMills: Long
)
