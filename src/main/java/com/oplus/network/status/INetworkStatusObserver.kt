package com.oplus.network.status

/**
 * Told by NetworkManager when the connection state changes.
 */
fun interface INetworkStatusObserver {
    fun onChange(status: NetworkStatus)
}
