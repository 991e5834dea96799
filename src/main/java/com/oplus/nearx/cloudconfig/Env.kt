package com.oplus.nearx.cloudconfig

/**
 * Server environment of the cloud configuration. TEST and DEV are debug environments: they fetch
 * updates from [testUpdateUrl], the setting "owork.cloudconfig.<env>.url"; without one the host
 * "<env>.cloudconfig.invalid" never resolves, so no run calls a fixed address.
 */
enum class Env(val isDebug: Boolean) {
    RELEASE(false),
    TEST(true),
    DEV(true);

    fun testUpdateUrl(): String {
        val name = name.lowercase()
        return System.getProperty("owork.cloudconfig.$name.url") ?: "https://$name.cloudconfig.invalid/"
    }
}
