package com.oplus.nearx.cloudconfig.api

import com.oplus.sdp.cloudadapter.UrlConfigSource
import com.oplus.sdp.core.ConfigSource

/**
 * The server region of the cloud config. Its check-update URL is the setting
 * "owork.cloudconfig.<area>.url" (e.g. owork.cloudconfig.cn.url); without one the host
 * "<area>.cloudconfig.invalid" never resolves, so no run calls a fixed address.
 */
enum class AreaCode {
    CN, EU, SA, SEA;

    fun areaHost(): ConfigSource {
        val area = name.lowercase()
        return UrlConfigSource(System.getProperty("owork.cloudconfig.$area.url") ?: "https://$area.cloudconfig.invalid/")
    }
}
