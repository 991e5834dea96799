package com.oplus.uclouddata.utils

import java.util.UUID

/**
 * An id that no other message or data version has: the client id, the current time and a random
 * part, e.g. "c9-1700000000000-3f2a...".
 */
fun uniqueId(clientId: String): String =
    "$clientId-${System.currentTimeMillis()}-${UUID.randomUUID().toString().replace("-", "")}"
