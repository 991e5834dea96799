package com.oplus.sdp.transfer2;

import android.content.Context;

/**
 * Routing can start once there is a context to route in.
 */
class DefaultInitChecker implements InitChecker {
    @Override
    public boolean check(Context context) {
        return context != null;
    }
}
