/*
 * Captures the process's Application and fills a shared module list when attach is called. attach
 * accepts either an Application or any other Context, keeping the Application itself or the
 * context's application context. It then has registerModules append six module instances in a
 * fixed order.
 */
package com.oplus.sdp.bootstrap2;

import android.app.Application;
import android.content.Context;

import com.oplus.sdp.packagemanager.PackageManagerBinder;
import com.oplus.sdp.core.CoreExtensionModule;
import com.oplus.sdp.core.CoreModule;
import com.oplus.sdp.platform.PlatformModule;
import com.oplus.sdp.runtime.RuntimeModule;
import com.oplus.sdp.window.WindowSessionHook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ModuleRegistry {
    private static Application application;
    private static List<Object> modules = new CopyOnWriteArrayList();

    static void attach(Context context) {
        if (context instanceof Application) {
            application = (android.app.Application) context;
        } else {
            application = (android.app.Application) context.getApplicationContext();
        }
        registerModules();
    }

    /**
     * Appends rather than replaces, so a second attach call leaves twelve entries, with each
     * module type present twice.
     */
    private static void registerModules() {
        modules.add(new CoreModule());
        modules.add(new PackageManagerBinder());
        modules.add(new CoreExtensionModule());
        modules.add(new RuntimeModule());
        modules.add(new PlatformModule());
        modules.add(new WindowSessionHook());
    }
}
