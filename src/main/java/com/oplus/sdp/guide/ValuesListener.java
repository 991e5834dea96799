package com.oplus.sdp.guide;

/**
 * Receives the page the guide router chose for a move between two pages.
 */
public interface ValuesListener {
    void onRoutePath(int fromPage, int toPage, int finalPage);
}
