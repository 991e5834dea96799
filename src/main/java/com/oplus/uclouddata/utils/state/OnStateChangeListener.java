/*
 * Receives a State transition's old and new values plus an untyped payload.
 */
package com.oplus.uclouddata.utils.state;

public interface OnStateChangeListener<T extends State> {

    void onStateChanged(T beforeChanged, T afterChanged, Object data);
}
