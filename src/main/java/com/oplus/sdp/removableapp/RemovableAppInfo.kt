package com.oplus.sdp.removableapp

/**
 * A removable app: its package and, when the system still has it, its icon as PNG bytes.
 */
class RemovableAppInfo(val packageName: String, val iconBytes: ByteArray? = null)
