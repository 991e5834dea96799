package com.oplus.sdp.uiconfig

/**
 * One kind of UI configuration change (fold state, device mode, dark theme, layout direction)
 * that UIConfigMonitor hands to its listeners; listeners tell the kinds apart by subclass.
 */
abstract class ConfigItem
