/*
 * Supplies a RequestHandler, in the form that SdpManager.register accepts.
 */
package com.oplus.sdp.server2;

public interface HandlerProvider {
    RequestHandler getHandler();
}
