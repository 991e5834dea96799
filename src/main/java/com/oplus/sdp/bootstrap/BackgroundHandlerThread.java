/*
 * HandlerThread named "BackgroundThread" that starts itself inside its constructor, so callers
 * never call start.
 */
package com.oplus.sdp.bootstrap;

import android.os.HandlerThread;

public class BackgroundHandlerThread extends HandlerThread {
    private static final String THREAD_NAME = "BackgroundThread";

    BackgroundHandlerThread() {
        super(THREAD_NAME);
        start();
    }
}
