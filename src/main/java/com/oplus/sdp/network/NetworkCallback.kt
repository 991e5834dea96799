package com.oplus.sdp.network

import java.net.NetworkInterface

/** Tells the cloud config whether it may reach its server now. */
interface NetworkCallback {
    fun isAvailable(): Boolean

    /** Available while a network interface other than loopback is up. */
    object Default {
        private val callback = object : NetworkCallback {
            override fun isAvailable() =
                NetworkInterface.getNetworkInterfaces()?.toList()?.any { it.isUp && !it.isLoopback } == true
        }

        fun create(): NetworkCallback = callback
    }
}
