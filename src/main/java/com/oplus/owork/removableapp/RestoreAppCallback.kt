/*
 * Bridges restore events back into RemovableAppManager. onOpen starts the manager's install only
 * when the file manager package is missing, and onClose only logs.
 */
package com.oplus.owork.removableapp

import android.content.Context
import com.oplus.sdp.removableapp.InstallCallback
import com.oplus.sdp.removableapp.RemovableAppInfo
import com.oplus.sdp.removableapp.RestoreListener
import com.oplus.sdp.util.Logger2

private const val TAG = "RemovableAppManager"

class RestoreAppCallback(
    private val context: Context,
    private val manager: RemovableAppManager,
    private val removableAppInfo: RemovableAppInfo,
    private val callback: InstallCallback
) : RestoreListener {
    override fun onClose() {
        Logger2.debug(TAG, "restoreApp -> onClose")
    }

    override fun onOpen() {
        val isInstalled = RemovableAppManager.isFileManagerInstalled(context)
        Logger2.debug(TAG, "restoreApp -> onOpen installed = $isInstalled")
        // The check uses the file manager package, not removableAppInfo's package. When it is
        // already installed, the callback is never called from here.
        if (!isInstalled) {
            manager.internalInstallApp(context, removableAppInfo, callback)
        }
    }
}
