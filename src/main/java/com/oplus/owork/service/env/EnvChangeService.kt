package com.oplus.owork.service.env

import android.app.Service
import android.content.Intent
import android.os.IBinder

class EnvChangeService : Service() {
    /**
     * One binder per service instance, returned to every client that binds.
     */
    private val binder = EnvChangeBinder()

    companion object {}

    override fun onBind(intent: Intent?): IBinder? = binder
}
