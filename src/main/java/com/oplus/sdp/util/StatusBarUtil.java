/*
 * Adjusts an Activity's status bar, navigation bar and bottom padding to the theme and navigation
 * mode. setNavigationBarColor2 colors the navigation bar and then always runs the Android 12
 * gesture adjustment, which reads the mode from isGestureNavMode. applyTaskbarInsets installs an
 * insets listener that pads a view above the navigation bar, and clearTaskbarInsets removes it.
 * setStatusBarStyle makes the status bar transparent and picks its visibility flags from night
 * mode and a boolean resource.
 */
package com.oplus.sdp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Insets;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;

import com.oplus.owork.R;
import com.oplus.sdp.color.ColorResolver;
import com.oplus.sdp.osversion.OsLevel;
import com.oplus.sdp.theme.ThemeUtils;

public final class StatusBarUtil {
    public static final StatusBarUtil INSTANCE = new StatusBarUtil();

    private StatusBarUtil() {}

    private static final void adaptNavigationBarForOS12(Activity activity) {
        if (BuildInfo.isAndroid12OrLater()) {
            boolean isGestureNavMode = isGestureNavMode(activity);
            Logger2.INSTANCE.debug("StatusBarUtil", "adaptNavigationBarForOS12 -> isGestureNavMode = " + isGestureNavMode);
            if (isGestureNavMode) {
                // In gesture mode the window stops fitting system windows and the bar becomes
                // transparent, so content draws behind the gesture area.
                activity.getWindow().setDecorFitsSystemWindows(false);
                activity.getWindow().setNavigationBarContrastEnforced(false);
                activity.getWindow().setNavigationBarColor(0);
            }
        }
    }

    public static final void applyTaskbarInsets(Activity activity, View view) {
        if (BuildInfo.isAlwaysSupported()) {
            view.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                    Insets insetsIgnoringVisibility = windowInsets.getInsetsIgnoringVisibility(WindowInsets.Type.navigationBars());
                    int dimensionPixelSize = activity.getResources().getDimensionPixelSize(R.dimen.navigation_gesture_taskbar_height);
                    // Example: taskbar height 48 px with a navigation inset of 132 px gives bottom
                    // padding 132; an inset of 40 px, or exactly 48 px, gives 0.
                    boolean tallerThanTaskbar = insetsIgnoringVisibility.bottom > dimensionPixelSize;
                    Logger2.INSTANCE.debug("StatusBarUtil", "adaptTaskbar taskBarH:" + dimensionPixelSize + " navBarInsets:" + insetsIgnoringVisibility);
                    if (tallerThanTaskbar) {
                        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), insetsIgnoringVisibility.bottom);
                    } else {
                        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);
                    }
                    // The insets are returned unconsumed, so child views still receive them.
                    return windowInsets;
                }
            });
        }
    }

    public static final void clearTaskbarInsets(View view) {
        // Only the listener is removed; padding it has already set stays on the view.
        view.setOnApplyWindowInsetsListener(null);
    }

    public static final boolean isGestureNavMode(Activity activity) {
        int value = Settings.Secure.getInt(activity.getContentResolver(), "hide_navigationbar_enable", 0);
        // Only the values 2 and 3 of this secure setting count as gesture mode; a missing setting
        // reads as 0 and so as not gesture.
        return value == 2 || value == 3;
    }

    public static final int getStatusBarHeight(Context context) {
        // -1 is returned when the framework dimension is not found or reading it throws.
        int height = -1;
        int identifier = context.getApplicationContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (identifier > 0) {
            try {
                height = context.getApplicationContext().getResources().getDimensionPixelSize(identifier);
            } catch (Exception e) {
                Logger2.INSTANCE.error("StatusBarUtil", "getStatusBarHeight -> error = " + e);
            }
        }
        return height;
    }

    public static final void setNavigationBarColor2(Activity activity, int colorRes) {
        if (BuildInfo.getSdkInt() >= 21) {
            if (!ThemeUtils.isNightMode(activity)) {
                // A colorRes of -1 means no resource was given, so the theme attribute
                // couiColorBackground is used instead.
                activity.getWindow().setNavigationBarColor(colorRes != -1 ? activity.getResources().getColor(colorRes, activity.getTheme()) : ColorResolver.resolveColor(activity, R.attr.couiColorBackground));
            } else {
                activity.getWindow().setNavigationBarContrastEnforced(false);
                activity.getWindow().setNavigationBarColor(0);
            }
        }
        // Runs after either theme branch, so in gesture mode on Android 12 and later it overrides
        // the chosen color with transparent.
        adaptNavigationBarForOS12(activity);
    }

    // Bit 2 of defaultsMask selects the default color (-1)
    public static void setNavigationBarColor2Default(Activity activity, int colorRes, int defaultsMask, Object ignored) {
        if ((defaultsMask & 2) != 0) {
            colorRes = -1;
        }
        setNavigationBarColor2(activity, colorRes);
    }

    public static final void setStatusBarStyle(Activity activity) {
        Window window = activity.getWindow();
        View decorView = activity.getWindow().getDecorView();
        // This replaces all existing visibility flags; the value read back below starts from this
        // one flag.
        decorView.setSystemUiVisibility(1024);
        window.setStatusBarColor(0);
        int systemUiVisibility = decorView.getSystemUiVisibility();
        int level = OsLevel.getLevel();
        boolean isStatusWhite = activity.getResources().getBoolean(R.bool.is_status_white);
        if (level >= 6 || level == 0) {
            window.addFlags(Integer.MIN_VALUE);
            // Night mode masks two bits off the current flags; otherwise one of two bits is added
            // depending on the is_status_white resource.
            decorView.setSystemUiVisibility(ThemeUtils.isNightMode(activity) ? (systemUiVisibility & -8193) & -17 : !isStatusWhite ? systemUiVisibility | 8192 : systemUiVisibility | 256);
        }
    }
}
