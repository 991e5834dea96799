/*
 * Keeps one LocalBroadcastManager for the whole process behind a lazily created singleton. Every
 * component posts, registers and unregisters its in-process receivers through that same manager.
 */
package com.oplus.sdp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * In-process broadcasts between the app's components, over AndroidX LocalBroadcastManager.
 */
public final class LocalBroadcastHelper {
    /**
     * This is volatile so that the double-checked getInstance never hands another thread a
     * half-built helper.
     */
    private static volatile LocalBroadcastHelper instance;

    private final LocalBroadcastManager manager;

    private LocalBroadcastHelper(Context context) {
        // The application context is used, so the singleton never holds the first caller's
        // activity. Contexts passed to later getInstance calls are ignored.
        this.manager = LocalBroadcastManager.getInstance(context.getApplicationContext());
    }

    public static LocalBroadcastHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocalBroadcastHelper.class) {
                if (instance == null) {
                    instance = new LocalBroadcastHelper(context);
                }
            }
        }
        return instance;
    }

    /** Delivers the intent to the receivers registered here for its action. */
    public boolean post(Intent intent) {
        // Returns true when at least one registered receiver matched the intent's filter.
        return manager.sendBroadcast(intent);
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }
}
