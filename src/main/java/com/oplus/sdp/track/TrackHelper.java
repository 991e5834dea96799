package com.oplus.sdp.track;

import android.content.Context;

import com.oplus.globalconfig.Tracking;

public final class TrackHelper {
    private TrackHelper() {
    }

    /**
     * Starts the tracking SDK for this app, as ServerController does before its first event.
     */
    public static void init(Context context) {
        Tracking.i(context.getApplicationContext());
    }
}
