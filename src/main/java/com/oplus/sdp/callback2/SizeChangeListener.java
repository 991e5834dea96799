/*
 * Callback taking two int dimensions, named as the previous width and height.
 */
package com.oplus.sdp.callback2;

public interface SizeChangeListener {
    void onSizeChanged(int oldWidth,int oldHeight);
}
