package com.oplus.nearx.cloudconfig.bean

import com.squareup.wire.ProtoAdapter
import com.squareup.wire.ProtoAdapter.Companion.BOOL
import com.squareup.wire.ProtoAdapter.Companion.INT32
import com.squareup.wire.ProtoAdapter.Companion.INT64
import com.squareup.wire.ProtoAdapter.Companion.STRING

// The manifest of a plugin config (type 3): the file "TapManifest" in the unpacked archive.

/** A plugin file of the archive, checked by its MD5; pluginPath is where it was unpacked. */
data class PluginInfo(
    val pluginName: String? = null, val md5: String? = null, val size: Long? = null, val pluginPath: String? = null
) {
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<PluginInfo> = MessageAdapter(PluginInfo::class,
            listOf(STRING, STRING, INT64, STRING), { listOf(it.pluginName, it.md5, it.size, it.pluginPath) },
            { PluginInfo(it[0] as String?, it[1] as String?, it[2] as Long?, it[3] as String?) })
    }
}

/** isSuccess: the plugins were found and checked; errorType: 0, or why not. */
@Suppress("UNCHECKED_CAST")
data class TapManifest(
    val artifactId: String? = null, val artifactVersion: Int? = null, val pluginList: List<PluginInfo> = emptyList(),
    val extInfo: String? = null, val isSuccess: Boolean? = null, val errorType: Int? = null
) {
    companion object {
        @JvmField
        val ADAPTER: ProtoAdapter<TapManifest> = MessageAdapter(TapManifest::class,
            listOf(STRING, INT32, PluginInfo.ADAPTER.asRepeated(), STRING, BOOL, INT32),
            { listOf(it.artifactId, it.artifactVersion, it.pluginList, it.extInfo, it.isSuccess, it.errorType) },
            { TapManifest(it[0] as String?, it[1] as Int?, it[2] as List<PluginInfo>? ?: emptyList(),
                it[3] as String?, it[4] as Boolean?, it[5] as Int?) })
    }
}
