package com.oplus.sdp.removableapp

/**
 * Follows the connection to the system's removable-app service during a restore.
 */
interface RestoreListener {
    /** The service is connected: the app can be installed now. */
    fun onOpen()

    /** The service is gone (or could not be reached). */
    fun onClose()
}
