/*
 * Callback contract: send an event id and value with an Android Context.
 */
package com.oplus.sdp.callback;

import android.content.Context;

public interface EventSender {

    void sendEvent(Context context, String eventId, String eventValue);
}
