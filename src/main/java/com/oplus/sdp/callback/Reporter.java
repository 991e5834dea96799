/*
 * Callback contract: report an error code string with an Android Context.
 */
package com.oplus.sdp.callback;

import android.content.Context;

public interface Reporter {
    void report(Context context, String errorCode);
}
