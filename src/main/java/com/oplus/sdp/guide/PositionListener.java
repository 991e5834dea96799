package com.oplus.sdp.guide;

/**
 * Asked by a guide page to move the guide from one page to another.
 */
public interface PositionListener {
    void onChangeFragment(int fromPage, int toPage);
}
