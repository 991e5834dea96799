package com.oplus.sdp.uiconfig

/** The fold state of the device changed to [value]. */
data class DeviceStateConfig(val value: Int) : ConfigItem()
