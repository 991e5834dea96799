/*
 * Tells whether a context is a live activity; non-activity contexts and destroyed or finishing
 * activities all return false.
 */
package com.oplus.sdp.base3;

import android.app.Activity;
import android.content.Context;

public final class ActivityUtils {
    public static final boolean isActivityAlive(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return (activity.isDestroyed() || activity.isFinishing()) ? false : true;
    }
}
