package com.oplus.sdp.uiconfig

import com.coui.responsiveui.config.UIConfig

/** The device's responsive UI status (e.g. folded or unfolded) changed to [status]. */
data class DeviceModeConfig(val status: UIConfig.Status) : ConfigItem()
