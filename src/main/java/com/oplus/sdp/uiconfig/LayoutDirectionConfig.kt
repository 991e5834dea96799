package com.oplus.sdp.uiconfig

/** The layout direction changed to [direction] (View.LAYOUT_DIRECTION_LTR or _RTL). */
data class LayoutDirectionConfig(val direction: Int) : ConfigItem()
