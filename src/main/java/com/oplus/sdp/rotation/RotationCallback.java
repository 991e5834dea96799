/*
 * Empty interface used as the callback type of LottieRotationHelper.applyRotation.
 */
package com.oplus.sdp.rotation;

public interface RotationCallback {
}
