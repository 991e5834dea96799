/*
 * Decides whether an activity is laid out in an expanded-width window. calculateWindowSizeClass
 * measures the current window bounds with Jetpack WindowManager, passes the width to COUI's
 * ResponsiveUIModel and reads its width size class. isExpandedWindow compares that class with
 * Expanded. Any failure is logged and treated as Compact, so callers fall back to the small-screen
 * layout.
 */
package com.oplus.sdp.helper2;

import android.annotation.SuppressLint;
import android.app.Activity;

import androidx.window.layout.WindowMetrics;
import androidx.window.layout.WindowMetricsCalculator;

import com.coui.component.responsiveui.ResponsiveUIModel;
import com.coui.component.responsiveui.window.WindowWidthSizeClass;
import com.oplus.sdp.util.Logger2;

import java.util.Objects;

/**
 * 大屏适配 Helper 类，提供屏幕适配相关方法
 */
@SuppressLint({"StaticFieldLeak"})
public final class ResponsiveUiHelper {
    
    public static final ResponsiveUiHelper INSTANCE = new ResponsiveUiHelper();

    private ResponsiveUiHelper() {
    }

    private static final WindowWidthSizeClass calculateWindowSizeClass(Activity activity) {
        WindowWidthSizeClass result;
        try {
            WindowMetrics metrics = WindowMetricsCalculator.Companion.getOrCreate().computeCurrentWindowMetrics(activity);
            // Height is passed as 0 because only the width class is read.
            WindowWidthSizeClass windowWidthSizeClass = new ResponsiveUIModel(activity, metrics.getBounds().width(), 0).windowSizeClass().getWindowWidthSizeClass();
            Logger2.debug("RichUiHelper", "getWindowSize: " + activity + " " + windowWidthSizeClass + " " + metrics);
            result = windowWidthSizeClass;
        } catch (Throwable th) {
            Logger2.errorWithCause("RichUiHelper", "calculate size failed.", th);
            // 计算失败时按紧凑窗口处理
            result = WindowWidthSizeClass.Compact;
        }
        return result;
    }

    public static final boolean isExpandedWindow(Activity activity) {
        // Objects.equals gives false instead of throwing if the computed class is null.
        return Objects.equals(calculateWindowSizeClass(activity), WindowWidthSizeClass.Expanded);
    }
}
