package com.oplus.sdp.log;

import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Finds the binder of a remote IPC component: components of the platform publish their binder
 * with the system service manager under the component name. Null when none is published.
 */
public class DefaultLoggerImpl {

    public IBinder findBinder(String componentName) {
        try {
            Method getService = Class.forName("android.os.ServiceManager").getMethod("getService", String.class);
            return (IBinder) getService.invoke(null, componentName);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w("Epona", "findBinder " + componentName + " failed: " + e);
            return null;
        }
    }
}
