/*
 * Callback contract exposing two boolean queries: readiness and enabled state.
 */
package com.oplus.sdp.callback;

public interface StateChecker {

    boolean isReady();

    boolean isEnabled();
}
