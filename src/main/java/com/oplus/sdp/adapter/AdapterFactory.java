/*
 * Maps an API type to a new adapter instance for that kind of Android interaction. Every call
 * returns a fresh object, which matters because several adapters keep per-request state in fields.
 */
package com.oplus.sdp.adapter;

import android.content.Context;

import com.oplus.services.localproxy.enums.ApiTypeE;

public class AdapterFactory {

    public static RequestHandler create(Context context, ApiTypeE apiType) {
        switch (apiType) {
            case ANDROID_BROADCAST:
                return new BroadcastAdapter(context);
            case ANDROID_START_ACTIVITY:
                return new ActivityAdapter(context);
            case ANDROID_START_SERVICE:
                return new ServiceAdapter(context);
            case ANDROID_MESSENGER:
                return new MessengerAdapter(context);
            case ANDROID_CONTENT_PROVIDER:
                return new ContentProviderAdapter(context);
            case ANDROID_ULE_API:
                return new UrtServiceAdapter(context);
            case ANDROID_AIUNIT_API:
                return new AIUnitAdapter(context);
            // Types not listed here yield null, so callers must check the result before calling
            // execute. A null apiType throws NullPointerException at the switch.
            default:
                return null;
        }
    }
}
