/*
 * One-method callback that takes a request, matching the onRequest calls the adapters make.
 */
package com.oplus.sdp.adapter;

import com.oplus.sdp.response.MessengerResponseBase;

public interface RequestListener {
    public void onRequest(MessengerResponseBase request);
}
