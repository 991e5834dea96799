package com.oplus.sdp.uiconfig

/** The system dark-mode style setting changed to [level]. */
data class DarkThemeConfig(val level: Int) : ConfigItem()
