/*
 * Called with the request itself, whose result code and method fields then describe the outcome.
 */
package com.oplus.sdp.messenger;

public interface ResultCallback {
    void onResult(MessengerRequest request);
}
