/*
 * Entry point that the adapters here implement. execute runs one request and reports its result.
 */
package com.oplus.sdp.adapter;

import com.oplus.sdp.response.MessengerResponseBase;

public interface RequestHandler {
    public void execute(MessengerResponseBase request);
}
