/*
 * Receives the user's answer to the privacy statement, either exit or agree.
 */
package com.oplus.sdp.guide;

public interface StatementCallback {
    void onExit();

    void onAgree();
}
