// Stand-in for the vendor OS freeze service, which is not rebuilt. Nothing freezes background
// apps here, so a request to keep running is granted at once (onSuccess) and remembered until it
// is cancelled.
package com.oplus.app;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class OplusHansFreezeManager {
    private static final OplusHansFreezeManager INSTANCE = new OplusHansFreezeManager();

    private final Set<String> keptRunning = new HashSet<>();

    private OplusHansFreezeManager() {
    }

    public static OplusHansFreezeManager getInstance() {
        return INSTANCE;
    }

    public synchronized boolean keepBackgroundRunning(Context context, String reason, boolean keep, IOplusProtectConnection connection) {
        if (keep) {
            keptRunning.add(context.getPackageName());
        } else {
            keptRunning.remove(context.getPackageName());
        }
        if (connection != null) {
            connection.onSuccess();
        }
        return true;
    }

    public synchronized void cancelFrozenDelay(Context context) {
        keptRunning.remove(context.getPackageName());
    }
}
