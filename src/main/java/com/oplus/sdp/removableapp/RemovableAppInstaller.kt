/*
 * Keeps one binding to the removable-app service: the connection stores the service binder and
 * forwards connect and disconnect to the current listener. install needs that binder set, so it
 * can only succeed after onOpen. Every install outcome reaches the caller as one Boolean posted to
 * the main thread.
 */
package com.oplus.sdp.removableapp

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.RemoteException
import android.util.Log

/**
 * Installs a removable app again through the system's removable-app service: [prepare] ends an
 * earlier connection, [restore] connects (the listener hears when the service is there), and
 * [install] asks the service for the package and reports the result on the main thread.
 */
class RemovableAppInstaller(private val context: Context) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var service: IRemovableApp? = null
    private var listener: RestoreListener? = null
    /**
     * True only after bindService succeeded, so prepare unbinds only a binding it made; unbinding
     * an unregistered connection throws IllegalArgumentException.
     */
    private var bound = false

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            service = IRemovableApp.IRemovableAppStub.asInterface(binder)
            listener?.onOpen()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            service = null
            listener?.onClose()
        }
    }

    fun prepare() {
        if (bound) {
            context.unbindService(connection)
            bound = false
        }
        service = null
    }

    fun restore(listener: RestoreListener) {
        this.listener = listener
        val intent = Intent(ACTION).setPackage(SERVICE_PACKAGE)
        // A false return (no matching service) and a SecurityException both leave bound false, and
        // the listener hears onClose.
        bound = try {
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE)
        } catch (e: SecurityException) {
            Log.w(TAG, "bind removable app service failed", e)
            false
        }
        if (!bound) {
            listener.onClose()
        }
    }

    fun install(packageName: String, onResult: (Boolean) -> Unit) {
        // Read once, so a disconnect that clears the field during this call does not affect it.
        val remote = service
        if (remote == null) {
            mainHandler.post { onResult(false) }
            return
        }
        val client = object : IRemovableAppClient.IRemovableAppClientStub() {
            override fun notifyResult(status: Int, message: String?, target: Intent?) {
                Log.d(TAG, "install $packageName: status=$status $message")
                // Runs on a binder thread. Only STATUS_RESTORED (1) counts, so a status of 0 or 2
                // gives false.
                mainHandler.post { onResult(status == STATUS_RESTORED) }
            }
        }
        val accepted = try {
            remote.requestRemovable(packageName, client, null)
        } catch (e: RemoteException) {
            Log.w(TAG, "install $packageName failed", e)
            false
        }
        // A refusal or a RemoteException reports false at once; an accepted request reports only
        // through client.
        if (!accepted) {
            mainHandler.post { onResult(false) }
        }
    }

    companion object {
        private const val TAG = "RemovableAppInstaller"
        const val SERVICE_PACKAGE = "com.oplus.exsystemservice"
        const val ACTION = "com.oplus.exsystemservice.removableapp.aidl.IRemovableApp"

        /** Status the service reports when the app is installed again. */
        const val STATUS_RESTORED = 1
    }
}
