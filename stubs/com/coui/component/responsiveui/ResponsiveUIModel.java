// Stand-in for the vendor responsive-UI kit's model: classes a window by its size in pixels.
package com.coui.component.responsiveui;

import android.content.Context;

import com.coui.component.responsiveui.window.WindowSizeClass;
import com.coui.component.responsiveui.window.WindowWidthSizeClass;

public class ResponsiveUIModel {
    private final WindowSizeClass sizeClass;

    public ResponsiveUIModel(Context context, int windowWidthPx, int windowHeightPx) {
        float density = context.getResources().getDisplayMetrics().density;
        sizeClass = new WindowSizeClass(WindowWidthSizeClass.fromWidthDp(windowWidthPx / density));
    }

    public WindowSizeClass windowSizeClass() {
        return sizeClass;
    }
}
