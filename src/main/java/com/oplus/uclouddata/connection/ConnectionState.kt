package com.oplus.uclouddata.connection

/**
 * Life cycle of a [Connection]: START until opened, CONNECTING while the other end has not
 * answered, CONNECTED, and DISCONNECTED once closed.
 */
enum class ConnectionState {
    START,
    CONNECTING,
    CONNECTED,
    DISCONNECTED
}
