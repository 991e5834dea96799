package com.oplus.sdp.guide;

/**
 * Reports two int values; their meaning is set by the caller.
 */
public interface PositionListener {
    void onPositionChanged(int first, int second);
}
