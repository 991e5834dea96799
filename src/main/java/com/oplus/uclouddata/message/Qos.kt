package com.oplus.uclouddata.message

/**
 * MQTT quality of service: at most once, at least once, exactly once.
 */
enum class Qos(val value: Int) {
    LEVEL_0(0),
    LEVEL_1(1),
    LEVEL_2(2)
}
