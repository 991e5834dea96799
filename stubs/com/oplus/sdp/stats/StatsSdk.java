// Stand-in for the vendor statistics SDK, which is not rebuilt: each reported event is written to
// the log; nothing leaves the device.
package com.oplus.sdp.stats;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class StatsSdk {
    private StatsSdk() {
    }

    public static void report(Context context, String appId, String appKey, String eventId, Map<String, String> values) {
        Log.d("StatsSdk", context.getPackageName() + " " + appId + " " + eventId + " " + values);
    }
}
