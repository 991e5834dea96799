// Stand-in for the vendor animation view (a Lottie-like player): an image view that names its
// animation asset and, while playing, turns its image round. t plays, s pauses, h stops.
package com.oplus.anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

public class EffectiveAnimationView extends AppCompatImageView {
    private final ObjectAnimator spin;
    private String imageAssetsFolder;
    private String animationName;

    public EffectiveAnimationView(Context context) {
        this(context, null);
    }

    public EffectiveAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        spin = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        spin.setDuration(1000L);
        spin.setRepeatCount(ValueAnimator.INFINITE);
        spin.setInterpolator(new LinearInterpolator());
    }

    public void setImageAssetsFolder(String folder) {
        imageAssetsFolder = folder;
    }

    /** The animation asset (a JSON file in the assets) to play. */
    public void setAnimation(String assetName) {
        animationName = assetName;
        setContentDescription(imageAssetsFolder == null ? assetName : imageAssetsFolder + "/" + assetName);
    }

    public String getAnimationName() {
        return animationName;
    }

    public boolean isAnimating() {
        return spin.isRunning() && !spin.isPaused();
    }

    /** Plays (or resumes) the animation. */
    public void t() {
        if (spin.isPaused()) {
            spin.resume();
        } else if (!spin.isRunning()) {
            spin.start();
        }
    }

    /** Pauses the animation where it is. */
    public void s() {
        spin.pause();
    }

    /** Stops the animation and puts the image back upright. */
    public void h() {
        spin.cancel();
        setRotation(0f);
    }
}
