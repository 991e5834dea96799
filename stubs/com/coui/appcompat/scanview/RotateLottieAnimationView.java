// Stand-in for the vendor UI kit's rotating animation view: an image view.
package com.coui.appcompat.scanview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class RotateLottieAnimationView extends AppCompatImageView {
    public RotateLottieAnimationView(Context context) {
        super(context);
    }

    public RotateLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
