package com.oplus.sdp.helper;

import com.oplus.sdp.util.Logger2;

/**
 * Whether a transfer service is working: marked active on each request it takes, inactive when it
 * stops.
 */
public final class ServiceStateTracker {
    private static volatile boolean active;

    private ServiceStateTracker() {
    }

    public static void markActive() {
        active = true;
        Logger2.debug("ServiceStateTracker", "transfer service active");
    }

    public static void markInactive() {
        active = false;
        Logger2.debug("ServiceStateTracker", "transfer service inactive");
    }
}
