/*
 * Derives the device's connection type and a local IP string from Android's connectivity and Wi-Fi
 * services. getNetworkStatus maps the active NetworkInfo to a NetworkStatus and upgrades mobile
 * data to CONNECTED_MOBILE_HOTSPOT when the hotspot is on. getLocalIP uses that status to decide
 * whether to read the Wi-Fi address. getWifiIp decodes the integer from WifiInfo and falls back to
 * the active link's addresses from getWifiIps when it reads 0.0.0.0. Every path that finds nothing
 * returns DEFAULT_IP rather than null.
 */
package com.oplus.network.status

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.util.Log
import com.oplus.sdp.json.PackageWildcard
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.util.Collections

/*
 ***************************************************************
 ** Description:
 ** Internet Status Tool Class
 ***************************************************************
 */
object NetworkUtils {
    const val TAG = "NetworkUtils"

    /**
     * What intToIp yields for an integer of 0, and the signal for getWifiIp to try the
     * link-address fallback.
     */
    private const val INVALID_WIFI_IP = "0.0.0.0"

    /**
     * Returned when no usable address is found, and by getLocalIP for any state other than Wi-Fi
     * or mobile hotspot.
     */
    const val DEFAULT_IP = "10.0.0.0"

    /**
     * 获得移动网络IP地址
     *
     * @param context 上下文context
     * @return IP字符串
     */
    @JvmStatic
    @Throws(SocketException::class)
    private fun getMobileIp(context: Context): String {
        // Scans interfaces in enumeration order and returns the first address that is not
        // loopback, link-local or site-local. With none, or no interfaces at all, it returns the
        // same text as DEFAULT_IP.
        val enumeration = NetworkInterface.getNetworkInterfaces()
        if (enumeration != null) {
            val networkInterfaces = Collections.list(enumeration)
            networkInterfaces.forEach { networkInterface ->
                val enumIpAddress = Collections.list(networkInterface.inetAddresses)
                for (inetAddress in enumIpAddress) {
                    if (!inetAddress.isLoopbackAddress
                        && !inetAddress.isLinkLocalAddress
                        && !inetAddress.isSiteLocalAddress) {
                        return inetAddress.hostAddress
                    }
                }
            }
        }

        return "10.0.0.0"
    }

    /**
     * 获得WIFI IP地址
     *
     * @param context 上下文context
     * @return IP字符串
     */
    @Suppress("DEPRECATION")
    private fun getWifiIp(context: Context): String {
        val wifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiManager.connectionInfo
        var ipAddress = intToIp(wifiInfo.ipAddress)


        if (INVALID_WIFI_IP == ipAddress) {
            Log.v(TAG, "wifi ip invalid: " + PackageWildcard.toPackageWildcard(ipAddress))
            // Keeps only IPv4 site-local entries; IPv6 results from getWifiIps are dropped by the
            // safe cast. getWifiIps returns DEFAULT_IP when it finds nothing, and 10.x counts as
            // site-local, so that fallback can be chosen here too.
            ipAddress = getWifiIps(context).firstOrNull {
                (InetAddress.getByName(it) as? Inet4Address)?.isSiteLocalAddress == true
            }
                ?: DEFAULT_IP
        }

        Log.v(TAG, "get wifi ip: " + PackageWildcard.toPackageWildcard(ipAddress))
        return ipAddress
    }

    /**
     * 将IP整形转换为IP字符串
     *
     * @param ipInt IP整形
     * @return IP字符串
     */
    private fun intToIp(ipInt: Int): String {
        // The lowest byte becomes the first octet: 0x0100A8C0 gives 192.168.0.1.
        return (ipInt and 0xFF).toString() + "." +
                ((ipInt shr 8) and 0xFF) + "." +
                ((ipInt shr 16) and 0xFF) + "." +
                (ipInt shr 24 and 0xFF)
    }

    /**
     * 获取本地IP
     *
     * @param context 上下文context
     * @return IP字符串
     */
    fun getLocalIP(context: Context): String {
        var localIP = DEFAULT_IP

        // Both Wi-Fi and mobile-hotspot states read the Wi-Fi address; every other state keeps
        // DEFAULT_IP.
        when (NetworkUtils.getNetworkStatus(context)) {
            NetworkStatus.CONNECTED_WIFI -> localIP = getWifiIp(context)
            NetworkStatus.CONNECTED_MOBILE_HOTSPOT -> localIP = getWifiIp(context)
            else -> {
                // do nothing
            }
        }

        return localIP
    }

    /**
     * 获取网络信息类
     *
     * @param context 上下文context
     * @return 网络信息类，可能包含网卡信息
     */
    fun getNetworkInfo(context: Context): NetworkInfo? {
        val connManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connManager.activeNetworkInfo
    }

    /**
     * 获取当前网络状态
     *
     * @param context 上下文context
     * @return {@link NetworkStatus}
     */
    fun getNetworkStatus(context: Context): NetworkStatus {
        val networkInfo: NetworkInfo? = getNetworkInfo(context)
        var type = NetworkStatus.UNCONNECTED

        // A null or unavailable NetworkInfo leaves the result as UNCONNECTED.
        if (networkInfo != null && networkInfo.isAvailable) {
            type = when (networkInfo.type) {
                ConnectivityManager.TYPE_MOBILE -> NetworkStatus.CONNECTED_MOBILE
                ConnectivityManager.TYPE_WIFI -> NetworkStatus.CONNECTED_WIFI
                else -> NetworkStatus.CONNECTED_UNKNOWN
            }
            Log.v(TAG, "info " + networkInfo.type + " type " + type)

            val wifiMgr = context.getSystemService(Context.WIFI_SERVICE) as WifiManager
            // The hotspot is checked only on mobile data, so a Wi-Fi or other connection keeps its
            // type even with the hotspot on.
            if (type == NetworkStatus.CONNECTED_MOBILE && isHotspotOn(wifiMgr)) {
                type = NetworkStatus.CONNECTED_MOBILE_HOTSPOT
            }
        }

        return type
    }

}
