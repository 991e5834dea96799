package com.oplus.uclouddata.message

import java.security.MessageDigest

/**
 * The MQTT password of this client: the lowercase hex SHA-256 of the account token followed by
 * the app package name, so the broker side can check it against the same pair.
 */
fun createPassword(accountToken: String, appPackageName: String): String =
    MessageDigest.getInstance("SHA-256").digest((accountToken + appPackageName).toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
