/*
 * Turns raw orientation degrees into snapped multiples of 90 and reports each change once.
 * onOrientationChanged drops unknown readings (-1) and snaps each reading against lastOrientation.
 * It stores the result and calls the abstract onOrientationSnapped only when the snapped value
 * differs, so small jitter never reaches subclasses.
 */
package com.oplus.sdp.rotation;

import android.content.Context;
import android.view.OrientationEventListener;

import kotlin.ranges.RangesKt;

public abstract class RotationListener extends OrientationEventListener {
    public static final Companion Companion = new Companion();
    /**
     * The value -1 means nothing has been snapped yet, so the first reading always snaps.
     */
    private int lastOrientation = -1;

    public RotationListener(Context context) {
        super(context);
    }

    public abstract void onOrientationSnapped(int orientation);

    // 与上次方向的夹角不小于 65 度时，吸附到最近的 90 度倍数方向
    private final int snapOrientation(int newOrientation, int lastOrientation) {
        // The distance is measured around the circle: from 0 to 350 it is min(350, 10) = 10, below
        // 65, so 0 is kept.
        boolean shouldSnap = lastOrientation == -1 || RangesKt.coerceAtMost(Math.abs(newOrientation - lastOrientation), 360 - Math.abs(newOrientation - lastOrientation)) >= 65;
        // Adding 30 before flooring puts the boundaries at 60, 150, 240 and 330. So 59 maps to 0,
        // 60 to 90, and 330 to 360 % 360 = 0.
        return shouldSnap ? ((newOrientation + 30) / 90 * 90) % 360 : lastOrientation;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == -1) {
            return;
        }
        int snapped = snapOrientation(orientation, this.lastOrientation);
        if (this.lastOrientation != snapped) {
            this.lastOrientation = snapped;
            onOrientationSnapped(snapped);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
