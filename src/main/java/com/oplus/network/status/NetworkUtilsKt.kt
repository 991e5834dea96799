/*
 * Helpers that NetworkUtils uses to list the active link's private addresses and to query the
 * hotspot. getWifiIps reads the link properties of the active network. It keeps non-loopback
 * site-local addresses and IPv6 unique-local ones, which isIPv6ULA detects, and never returns an
 * empty array. isHotspotOn calls WifiManager's isWifiApEnabled by reflection.
 */
@file:JvmName("NetworkUtilsKt")

package com.oplus.network.status

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.util.Log
import com.oplus.sdp.json.PackageWildcard
import java.net.Inet6Address
import java.net.InetAddress
import kotlin.experimental.and

fun isIPv6ULA(address: InetAddress): Boolean {
    if (address is Inet6Address) {
        val addr = address.address
        // Mask 0xFE keeps the first seven bits, so first bytes 0xFC and 0xFD both match: fd12::
        // gives 0xFD and 0xFE = 0xFC.
        val mask = 0xFE.toByte()
        return (addr[0].and(mask) == 0xFC.toByte())
    }
    return false
}

fun getWifiIps(context: Context): Array<String> {
    var result = arrayOf<String>()
    val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE)
    if (cm is ConnectivityManager) {
        // Passing null clears any binding of this process to a specific network before the active
        // network's properties are read.
        cm.bindProcessToNetwork(null)
        val linkProperties = cm.getLinkProperties(cm.activeNetwork)
        linkProperties?.linkAddresses?.forEach { linkAddress ->
            val hideInfo = "foreach addresses:${PackageWildcard.toPackageWildcard(
                linkAddress.address.hostAddress
            )} " +
                    "loopback:${linkAddress.address.isLoopbackAddress} " +
                    "linkLocal:${linkAddress.address.isLinkLocalAddress} " +
                    "siteLocal:${linkAddress.address.isSiteLocalAddress} " +
                    "Ipv6ULA:${isIPv6ULA(linkAddress.address)}"
            Log.v(NetworkUtils.TAG, hideInfo)
            //收集非回环的site local地址
            if (!linkAddress.address.isLoopbackAddress && linkAddress.address.isSiteLocalAddress) {
                result = result.plus(linkAddress.address.hostAddress)
            } else {
                //收集IPv6 ULA
                if (isIPv6ULA(linkAddress.address)) {
                    result = result.plus(linkAddress.address.hostAddress)
                }
            }
        }
    }
    // With no matches, or when the service is not a ConnectivityManager, the result is just
    // DEFAULT_IP.
    if (result.isNullOrEmpty()) {
        result = result.plus(NetworkUtils.DEFAULT_IP)
    }
    return result
}

/**
 * check wifi ap state
 *
 * @return true[wifi ap enabled]
 */
@Suppress("DEPRECATION")
fun isHotspotOn(manager: WifiManager): Boolean {
    // Any reflection failure, such as a missing method or a denied call, is logged and reported as
    // false.
    return runCatching {
        val method = manager.javaClass.getDeclaredMethod("isWifiApEnabled")
        method.invoke(manager) as Boolean
    }.onFailure {
        it.message?.let { message -> Log.v(NetworkUtils.TAG, message) }
    }.getOrDefault(false)
}
