/*
 * Handles device identifier setup and lookup. init and clear forward to DeviceIdProvider's
 * initialize and preInit with a debug log, and getOaid picks its source at call time.
 */
package com.oplus.sdp.util;

import android.content.Context;

import com.oplus.sdp.identity.DeviceIdProvider;
import kotlin.jvm.internal.Intrinsics;
import com.sdid.id.IdentifierManager;

public final class IdentifierUtils {
    public static final IdentifierUtils INSTANCE = new IdentifierUtils();

    private static final String TAG = "IdentifierManager";

    private IdentifierUtils() {
    }

    public static final void clear(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Logger2.INSTANCE.debug(TAG, "clearSdk");
        DeviceIdProvider.preInit(context);
    }

    public static final String getOaid(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // When DeviceIdProvider reports itself available, the value comes from its getOuid;
        // otherwise the method falls back to IdentifierManager.getOAID.
        return DeviceIdProvider.isAvailable() ? DeviceIdProvider.getOuid(context) : IdentifierManager.getOAID(context);
    }

    public static final void init(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        Logger2.INSTANCE.debug(TAG, "initSdk");
        DeviceIdProvider.initialize(context);
    }
}
