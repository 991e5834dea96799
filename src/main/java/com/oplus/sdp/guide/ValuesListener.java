package com.oplus.sdp.guide;

/**
 * Receives three int values in a single callback.
 */
public interface ValuesListener {
    void onValuesChanged(int first, int second, int third);
}
