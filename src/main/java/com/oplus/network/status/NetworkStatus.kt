package com.oplus.network.status

/**
 * Connection state of the device, as NetworkUtils reads it. INIT: not read yet.
 */
enum class NetworkStatus {
    INIT,
    UNCONNECTED,
    CONNECTED_WIFI,
    CONNECTED_MOBILE,
    CONNECTED_MOBILE_HOTSPOT,
    CONNECTED_UNKNOWN,
}
