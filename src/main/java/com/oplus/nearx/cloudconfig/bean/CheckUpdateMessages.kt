/*
 * Models the check-update exchange with the server: the app sends a CheckUpdateConfigRequest
 * listing its configs with their local versions plus a SystemCondition of the device, and reads
 * back a CheckUpdateConfigResponse naming the configs to download. Each message's ADAPTER is a
 * MessageAdapter built from three parallel pieces: the field adapters, the values getter and the
 * constructor lambda. All three must list the fields in the same order, because position n is
 * protobuf tag n.
 */
package com.oplus.nearx.cloudconfig.bean

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoAdapter.Companion.INT32
import com.squareup.wire.ProtoAdapter.Companion.STRING

// The messages of the check-update exchange with the cloud-config server (protobuf, fields
// numbered in constructor order).

/** A config the app holds, with its local version. */
data class CheckUpdateConfigItem(val config_code: String? = null, val version: Int? = null) {
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigItem> = MessageAdapter(CheckUpdateConfigItem::class,
            listOf(STRING, INT32), { listOf(it.config_code, it.version) },
            { CheckUpdateConfigItem(it[0] as String?, it[1] as Int?) })
    }
}

/** The device and app the configs are matched to. */
data class SystemCondition(
    val country: String?, val androidVersion: Int?, val romVersion: String?, val model: String?,
    val brand: String?, val packageName: String?, val appVersion: Int?, val channelId: String?,
    val region: String?, val sdkVersion: Int?, val networkType: Int?
) {
    /**
     * Eleven fields, tags 1 to 11: country is tag 1 and networkType is tag 11. Moving a
     * constructor parameter renumbers every tag after it, and the server would then read the wrong
     * fields.
     */
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<SystemCondition> = MessageAdapter(SystemCondition::class,
            listOf(STRING, INT32, STRING, STRING, STRING, STRING, INT32, STRING, STRING, INT32, INT32),
            { listOf(it.country, it.androidVersion, it.romVersion, it.model, it.brand, it.packageName,
                it.appVersion, it.channelId, it.region, it.sdkVersion, it.networkType) },
            { SystemCondition(it[0] as String?, it[1] as Int?, it[2] as String?, it[3] as String?,
                it[4] as String?, it[5] as String?, it[6] as Int?, it[7] as String?, it[8] as String?,
                it[9] as Int?, it[10] as Int?) })
    }
}

/**
 * The unchecked casts are in the decode lambda, which turns the raw values read back into typed
 * lists and maps.
 */
@Suppress("UNCHECKED_CAST")
data class CheckUpdateConfigRequest @JvmOverloads constructor(
    val item_list: List<CheckUpdateConfigItem> = emptyList(),
    val product_id: String? = null,
    val system_condition: SystemCondition? = null,
    val custom_params: Map<String, String> = emptyMap()
) {
    /**
     * A request with two configs writes tag 1 twice, one item each time; decoding gathers both
     * back into item_list. An absent list or map reads as null, hence the fallback to empty.
     */
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigRequest> = MessageAdapter(CheckUpdateConfigRequest::class,
            listOf(CheckUpdateConfigItem.ADAPTER.asRepeated(), STRING, SystemCondition.ADAPTER,
                ProtoAdapter.newMapAdapter(STRING, STRING)),
            { listOf(it.item_list, it.product_id, it.system_condition, it.custom_params) },
            { CheckUpdateConfigRequest(it[0] as List<CheckUpdateConfigItem>? ?: emptyList(), it[1] as String?,
                it[2] as SystemCondition?, it[3] as Map<String, String>? ?: emptyMap()) })
    }
}

/** A config with a newer version on the server: where to download it. */
data class UpdateConfigItem(
    val config_code: String? = null, val type: Int? = null, val version: Int? = null, val url: String? = null
) {
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<UpdateConfigItem> = MessageAdapter(UpdateConfigItem::class,
            listOf(STRING, INT32, INT32, STRING), { listOf(it.config_code, it.type, it.version, it.url) },
            { UpdateConfigItem(it[0] as String?, it[1] as Int?, it[2] as Int?, it[3] as String?) })
    }
}

/** The answer: code 200 on success, and the configs that have a newer version. */
@Suppress("UNCHECKED_CAST")
data class CheckUpdateConfigResponse @JvmOverloads constructor(
    val code: Int? = null, val item_list: List<UpdateConfigItem> = emptyList()
) {
    companion object {
        /**
         * Null fields are skipped when encoding, so a response sent without a code decodes with
         * code null rather than 0.
         */
        @JvmField
        val ADAPTER: ProtoAdapter<CheckUpdateConfigResponse> = MessageAdapter(CheckUpdateConfigResponse::class,
            listOf(INT32, UpdateConfigItem.ADAPTER.asRepeated()), { listOf(it.code, it.item_list) },
            { CheckUpdateConfigResponse(it[0] as Int?, it[1] as List<UpdateConfigItem>? ?: emptyList()) })
    }
}
