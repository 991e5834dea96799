/*
 * Holds the Application and supplies loopers taken from the background and main handler threads.
 */
package com.oplus.sdp.di;

import android.app.Application;
import android.os.Looper;

import com.oplus.sdp.bootstrap.BackgroundHandlerThread;
import com.oplus.sdp.bootstrap.MainHandlerThread;

public class AppModule {

    private Application application;

    public AppModule(Application application) {
        this.application = application;
    }

    /**
     * Static, so the looper factories call it without a module instance. A null looper becomes an
     * immediate RuntimeException instead of a null dependency.
     */
    static Looper provideBackgroundLooper(BackgroundHandlerThread backgroundHandlerThread) {
        Looper looper = backgroundHandlerThread.getLooper();
        if (looper != null) {
            return looper;
        } else {
            throw new RuntimeException("background looper is null");
        }
    }

    static Looper provideMainLooper(MainHandlerThread mainHandlerThread) {
        Looper looper = mainHandlerThread.getLooper();
        if (looper != null) {
            return looper;
        } else {
            throw new RuntimeException("main looper is null");
        }
    }

    Application getApplication() {
        return this.application;
    }
}
