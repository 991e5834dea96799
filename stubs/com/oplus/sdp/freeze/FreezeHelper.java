// Stand-in for the vendor OS compat library's freeze query. Without the vendor app freezer, an
// app counts as frozen when Android has suspended it.
package com.oplus.sdp.freeze;

import android.content.pm.ApplicationInfo;

public final class FreezeHelper {
    private FreezeHelper() {
    }

    public static FreezeState getFreezeState(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_SUSPENDED) != 0 ? FreezeState.FROZEN : FreezeState.NOT_FROZEN;
    }
}
