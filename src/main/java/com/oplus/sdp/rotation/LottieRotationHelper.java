/*
 * Exposes a static entry point that takes a helper, a RotateLottieAnimationView and a
 * RotationCallback, alongside a Companion instance whose constructor is private.
 */
package com.oplus.sdp.rotation;

import com.coui.appcompat.scanview.RotateLottieAnimationView;

public final class LottieRotationHelper {
    public static final Companion Companion = new Companion();

    public static final void applyRotation(LottieRotationHelper helper, RotateLottieAnimationView rotateLottieAnimationView, RotationCallback rotationCallback) {
        throw null;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
