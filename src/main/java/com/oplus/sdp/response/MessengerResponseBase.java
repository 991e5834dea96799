/*
 * Marker type with no methods; MessengerResponse implements it.
 */
package com.oplus.sdp.response;

public interface MessengerResponseBase {
}
