/*
 * HandlerThread named "MainThread" that starts itself on construction; it is a new thread, not the
 * UI thread.
 */
package com.oplus.sdp.bootstrap;

import android.os.HandlerThread;

public class MainHandlerThread extends HandlerThread {
    private static final String THREAD_NAME = "MainThread";

    MainHandlerThread() {
        super(THREAD_NAME);
        start();
    }
}
