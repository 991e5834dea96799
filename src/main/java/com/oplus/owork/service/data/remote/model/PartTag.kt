/*
 * Gson model pairing a part number with its eTag string under matching JSON keys.
 */
package com.oplus.owork.service.data.remote.model

import com.google.gson.annotations.SerializedName

data class PartTag(
    @SerializedName("partNumber") val partNumber: Int,
    @SerializedName("eTag") val eTag: String
)
