package com.oplus.sdp.bootstrap2;

import android.content.Context;

import com.oplus.sdp.host.HostInfo;

public class AppInitializer {
    /**
     * Calling this more than once outside the host package registers a second set of modules.
     */
    public static void init(Context context) {
        // Modules are only registered when not running inside the host package.
        if (!context.getApplicationInfo().packageName.equals(HostInfo.getPackageName())) {
            ModuleRegistry.attach(context);
        }
    }
}
